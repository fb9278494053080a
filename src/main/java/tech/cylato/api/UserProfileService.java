/*
 * Suspending profile operations: update with eight optional fields, delete, set a tarot card
 * string with a Result<Unit> outcome, and fetch a UserProfile. UserProfileDefaults is the
 * default-argument bridge for updateUserProfile: it turns a bit mask into nulls and then calls the
 * service.
 */
package tech.cylato.api;

import java.util.Set;

import kotlin.coroutines.Continuation;

public interface UserProfileService {
    Object updateUserProfile(String nickname, Gender gender, String birthday, String bio,
                             Integer age, WhereDidYouHear whereDidYouHear,
                             TarotExperienceLevel tarotExperienceLevel,
                             Set<Object> interests,
                             Continuation continuation);

    Object deleteProfile(Continuation continuation);

    Object setTarotCard(String tarotCard, Continuation<? super kotlin.Result<kotlin.Unit>> continuation);

    Object fetchProfile(Continuation<? super ai.lannero.datastore.model.UserProfile> continuation);

    abstract class UserProfileDefaults {
        // Each set bit in mask replaces the matching optional argument with null.
        public static Object updateUserProfile(UserProfileService service, String nickname, Gender gender,
                                               String birthday, String bio, Integer age,
                                               WhereDidYouHear whereDidYouHear,
                                               TarotExperienceLevel tarotExperienceLevel,
                                               Set<Object> interests, Continuation continuation,
                                               int mask, Object superCall) {
            // A non-null superCall asks for a super call with default arguments, which this bridge
            // refuses by throwing.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: updateUserProfile");
            }
            // The bits map to arguments as 1 nickname, 2 gender, 8 bio, 0x10 age, 0x20
            // whereDidYouHear, 0x40 tarotExperienceLevel and 0x80 interests, while birthday goes
            // through as given whatever bit 4 holds; for example, mask 0x18 sends null bio and age
            // and keeps the rest.
            return service.updateUserProfile((mask & 1) != 0 ? null : nickname,
                    (mask & 2) != 0 ? null : gender,
                    birthday,
                    (mask & 8) != 0 ? null : bio,
                    (mask & 0x10) != 0 ? null : age,
                    (mask & 0x20) != 0 ? null : whereDidYouHear,
                    (mask & 0x40) != 0 ? null : tarotExperienceLevel,
                    (mask & 0x80) != 0 ? null : interests,
                    continuation);
        }
    }
}
