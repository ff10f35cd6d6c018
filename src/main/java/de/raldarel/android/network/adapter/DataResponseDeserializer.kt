/*
 * Turns a server response object into a NetworkDataResponse by reading its "data" array and
 * decoding each entry according to its declared object type. deserialize hands the array to
 * parseDataItems. parseDataItems looks up each entry's objectType in typesByName, decodes every
 * element of its "objects" array into that class with a private Gson, and pairs the result with
 * the entry's changeOperation. Entries with an unknown type are logged and dropped, so the list
 * can be shorter than the array.
 */
package de.raldarel.android.network.adapter

import app.logging.logger
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import de.raldarel.android.network.model.NetworkAbCampaign
import de.raldarel.android.network.model.NetworkCoachFilter
import de.raldarel.android.network.model.NetworkCoachInteraction
import de.raldarel.android.network.model.NetworkCoachOption
import de.raldarel.android.network.model.NetworkCoachPhrase
import de.raldarel.android.network.model.NetworkCoachSection
import de.raldarel.android.network.model.NetworkDataItem
import de.raldarel.android.network.model.NetworkDataResponse
import de.raldarel.android.network.model.NetworkHelpArticle
import de.raldarel.android.network.model.NetworkPackage
import de.raldarel.android.network.model.NetworkPaymentsMeditation
import de.raldarel.android.network.model.NetworkSegment
import de.raldarel.android.network.model.NetworkUser
import de.raldarel.android.network.model.NetworkUserActivity
import java.lang.reflect.Type

class DataResponseDeserializer : JsonDeserializer<NetworkDataResponse> {

    private val logger = logger()

    private val gson = Gson()

    @Suppress("UNCHECKED_CAST")
    private fun parseDataItems(array: JsonArray): List<NetworkDataItem> {
        return array.mapNotNull {
            val item = it.asJsonObject

            // Needs a string objectType; a non-object entry or a missing key throws rather than
            // skipping the entry.
            val objectType = item["objectType"].asString

            // The lookup is case-sensitive: "ABCampaign" finds NetworkAbCampaign, while
            // "AbCampaign" falls to the else branch.
            val type = typesByName[objectType]

            // TODO: for now it doesn't allow null objects so if any Data item fails to deserialize, the whole call will fail

            if (type != null) {
                val objectsArray = item.getAsJsonArray("objects")

                val objects = objectsArray.map { itemObject ->

                    gson.fromJson(itemObject, type.java)
                }


                // Read only after all objects decode; a missing changeOperation still throws.
                val changeOperation = item["changeOperation"].asString

                return@mapNotNull NetworkDataItem(
                    changeOperation = changeOperation,
                    objectType = objectType,
                    objects = objects,
                )

            } else {
                logger.wtf("Not handled item type: $objectType in $typesByName")
                return@mapNotNull null
            }

        }
    }


    /**
     * Keys must equal the server's objectType values exactly; any type absent here is logged and
     * skipped.
     */
    private val typesByName = mapOf(
        "Package" to NetworkPackage::class,
        "Meditation" to NetworkPaymentsMeditation::class,
        "User" to NetworkUser::class,
        "HelpArticle" to NetworkHelpArticle::class,
        "CoachFilter" to NetworkCoachFilter::class,
        "CoachSection" to NetworkCoachSection::class,
        "CoachOption" to NetworkCoachOption::class,
        "CoachPhrase" to NetworkCoachPhrase::class,
        "CoachInteraction" to NetworkCoachInteraction::class,
        "Activity" to NetworkUserActivity::class,
        "ABCampaign" to NetworkAbCampaign::class,
        "Segment" to NetworkSegment::class,
    )

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): NetworkDataResponse {
        val obj = jsonElement.asJsonObject

        // An empty array yields a response with an empty list.
        val dataArray = obj.getAsJsonArray("data")

        val data = parseDataItems(dataArray)

        return NetworkDataResponse(data)
    }
}
