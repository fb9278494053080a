package tech.cylato.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import tech.cylato.api.stories.Story;

/**
 * The stories behind the explore page. The three calls suspend and resume through continuation;
 * only observeSession (one story's content) returns a flow.
 */
public interface AuthRepository {
    Flow<StoryResponse> observeSession(String sid);
    Object signIn(String sid, Continuation<? super LikeData> continuation);
    Object signOut(String sid, Continuation<? super LikeData> continuation);
    Object fetchStories(String lang, Continuation<? super List<Story>> continuation);
}
