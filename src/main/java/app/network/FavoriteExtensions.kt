/*
 * Deletes a favorite by id, building its URL from serverUrl.
 */
package app.network

import app.config.ApiEndpoints

fun ApiService.deleteFavorite(
    favoriteId: String,
    url: String = "${ApiEndpoints.serverUrl}v4.0/me/favorites/$favoriteId"
) = deleteFavorite(url = url)
