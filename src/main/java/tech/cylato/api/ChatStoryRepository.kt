package tech.cylato.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import net.fenbevo.donut.common.utils.Logging
import network.ServiceFactory
import tech.cylato.api.stories.Story

/**
 * Each call runs on the Dispatchers.IO dispatcher and turns an unsuccessful response or any caught
 * Exception into null instead of throwing.
 */
class ChatStoryRepository(private val accountInfoProvider: UserSession) : AuthRepository, Logging {
  private val api = ServiceFactory.create(StoryApi::class.java)

  /**
   * Sends addLike for the current uid and returns its data only when the server reports
   * success.
   */
  override suspend fun signIn(sid: String): LikeData? = withContext(Dispatchers.IO) {
    try {
      val request = LikeRequest(sid, accountInfoProvider.uid)
      val resp = api.addLike(request)
      if (!resp.success) return@withContext null
      return@withContext resp.data
    } catch (e: Exception) {
      logger.error("Failed to add like", e)
      return@withContext null
    }
  }

  /**
   * Sends cancelLike for the current uid, with the same null-on-failure rule.
   */
  override suspend fun signOut(sid: String): LikeData? = withContext(Dispatchers.IO) {
    try {
      val request = LikeRequest(sid, accountInfoProvider.uid)
      val resp = api.cancelLike(request)
      if (!resp.success) return@withContext null
      return@withContext resp.data
    } catch (e: Exception) {
      logger.error("Failed to cancel like", e)
      return@withContext null
    }
  }

  /**
   * Emits exactly one value: the story content, or null on an unsuccessful response or error.
   */
  override fun observeSession(sid: String): Flow<StoryResponse?> = flow {
    val resp = api.getStoryContent(GetStoryContentRequest(sid))
    if (!resp.success) {
      emit(null)
      return@flow
    }
    emit(resp.data)
  }.catch { ex -> logger.error("Failed to get story content", ex); emit(null) }.flowOn(Dispatchers.IO)

  /**
   * Lists stories for the current uid in the given language.
   */
  override suspend fun fetchStories(lang: String): List<Story>? = withContext(Dispatchers.IO) {
    try {
      val req = ListStoriesRequest(accountInfoProvider.uid, lang)
      val resp = api.getStories(req)
      if (!resp.success) return@withContext null
      return@withContext resp.data
    } catch (e: Exception) {
      logger.error("Failed to list stories", e)
      return@withContext null
    }
  }
}
