package share;

import app.appconfig.StringResources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import net.fenbevo.donut.common.utils.BitmapUtil;
import result.CoroutineResultKt;
import result.OutcomeWrapper;
import boxing.ResultBox;

public interface ShareHandler {
    Object shareText(Context context, SharePlatform platform, String tail, String subject, String message, String link, Bitmap bitmap, Continuation continuation);

    Object shareTo(Context context, SharePlatform platform, Bitmap bitmap, String tail, Continuation continuation);

    abstract class Defaults {
        public static Object shareImage(ShareHandler handler, Context context, SharePlatform platform, Bitmap bitmap, String tail, Continuation continuation) {
            Object result = BitmapUtil.shareBitmap(bitmap, context, continuation);
            // If shareBitmap suspended, hand the suspension marker back so the coroutine resumes
            // later; otherwise finish with Unit and drop shareBitmap's value.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
            return Unit.INSTANCE;
        }

        public static Object shareTextIntent(ShareHandler handler, Context context, SharePlatform platform, String tail, String subject, String message, String link, Bitmap bitmap, Continuation continuation) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The tail is appended after the message on its own line.
            shareIntent.putExtra(Intent.EXTRA_TEXT, message + '\n' + tail);
            Intent shareIntentChooser = Intent.createChooser(shareIntent, context.getString(StringResources.shareChooserTitle));
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context without this flag throws.
            shareIntentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Object result;
            // Any Throwable from startActivity, such as no app handling the chooser, is caught and
            // stored as a failure rather than thrown from here.
            try {
                OutcomeWrapper.Companion companion = OutcomeWrapper.COMPANION;
                context.startActivity(shareIntentChooser);
                result = OutcomeWrapper.success(Unit.INSTANCE);
            } catch (Throwable e$iv) {
                OutcomeWrapper.Companion companion2 = OutcomeWrapper.COMPANION;
                result = OutcomeWrapper.success(CoroutineResultKt.toFailure(e$iv));
            }
            return ResultBox.box(OutcomeWrapper.unwrap(result));
        }

        // Default-argument bridge: bit 8 set means the tail argument was omitted.
        public static Object shareTo(ShareHandler handler, Context context, SharePlatform platform, Bitmap bitmap, String tail, Continuation continuation, int i, Object obj) {
            // A non-null marker means a super call with default arguments, which this bridge
            // rejects.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: shareTo");
            } else {
                if ((i & 8) != 0) {
                    tail = "";
                }
                return handler.shareTo(context, platform, bitmap, tail, continuation);
            }
        }
    }

}
