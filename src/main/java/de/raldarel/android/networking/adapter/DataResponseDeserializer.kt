/*
 * Turns the data endpoint's JSON into a ServerDataResponse: deserialize takes the top-level "data"
 * array, and parseItems walks it, looks up each entry's objectType in the classes map and parses
 * every element of that entry's "objects" array into the mapped model class. Entries whose type is
 * not in the map are logged and dropped, so the result keeps the input order but can be shorter.
 */
package de.raldarel.android.networking.adapter

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonArray
import de.raldarel.android.j.LoggerFactory
import de.raldarel.android.networking.model.ServerAbCampaign
import de.raldarel.android.networking.model.ServerCoachFilter
import de.raldarel.android.networking.model.ServerCoachInteraction
import de.raldarel.android.networking.model.ServerCoachOption
import de.raldarel.android.networking.model.ServerCoachPhrase
import de.raldarel.android.networking.model.ServerCoachSection
import de.raldarel.android.networking.model.ServerCourse
import de.raldarel.android.networking.model.ServerCourseTopic
import de.raldarel.android.networking.model.ServerDataItem
import de.raldarel.android.networking.model.ServerDataResponse
import de.raldarel.android.networking.model.ServerHelpArticle
import de.raldarel.android.networking.model.ServerMeditation
import de.raldarel.android.networking.model.ServerPackage
import de.raldarel.android.networking.model.ServerSegment
import de.raldarel.android.networking.model.ServerSinglesTopic
import de.raldarel.android.networking.model.ServerUserAccountData
import de.raldarel.android.networking.model.ServerUserActivity
import java.lang.reflect.Type
import kotlin.reflect.KClass

/**
 * Deserializes the data endpoint, parsing each item's objects with the
 * model class registered for its objectType; unknown types are logged and skipped.
 */
class DataResponseDeserializer : JsonDeserializer<ServerDataResponse> {

    /**
     * Used only to report entries whose objectType has no mapped class.
     */
    private val logger = LoggerFactory.create(this)

    private val gson = Gson()

    /**
     * Maps the exact, case-sensitive objectType string to the class its objects are parsed into; a
     * server type missing here has its entries skipped.
     */
    private val classes: Map<String, KClass<*>> = mapOf(
        "CourseTopic" to ServerCourseTopic::class,
        "SinglesTopic" to ServerSinglesTopic::class,
        "Course" to ServerCourse::class,
        "Package" to ServerPackage::class,
        "Meditation" to ServerMeditation::class,
        "User" to ServerUserAccountData::class,
        "HelpArticle" to ServerHelpArticle::class,
        "CoachFilter" to ServerCoachFilter::class,
        "CoachSection" to ServerCoachSection::class,
        "CoachOption" to ServerCoachOption::class,
        "CoachPhrase" to ServerCoachPhrase::class,
        "CoachInteraction" to ServerCoachInteraction::class,
        "Activity" to ServerUserActivity::class,
        "ABCampaign" to ServerAbCampaign::class,
        "Segment" to ServerSegment::class
    )

    override fun deserialize(
        jsonElement: JsonElement,
        type: Type,
        jsonDeserializationContext: JsonDeserializationContext
    ): ServerDataResponse {

        // Only the root object's "data" array is read; other top-level fields are ignored.
        val dataArray = jsonElement.asJsonObject.getAsJsonArray("data")


        return ServerDataResponse(data = parseItems(dataArray))
    }

    private fun parseItems(dataArray: JsonArray): List<ServerDataItem> {
        // mapNotNull drops the null returned for unmapped types; for example, entries typed
        // "Course" and "Foo" yield one ServerDataItem whose objects are ServerCourse instances.
        return dataArray.mapNotNull { element ->
            val element = element.asJsonObject

            val objectType = element["objectType"].asString
            if (classes.containsKey(objectType)) {

                val dataArray = element.getAsJsonArray("objects")

                // Every object in one entry is parsed with the same class; the !! holds because
                // containsKey was checked above.
                val items = dataArray.map { objectData ->
                    gson.fromJson(objectData, classes[objectType]!!.java)
                }

                // changeOperation is passed through as the raw string, with no check of its value.
                ServerDataItem(
                    changeOperation = element["changeOperation"].asString,
                    objectType = objectType,
                    objects = items
                )
            } else {
                val message = "Not handled item type: $objectType in $classes"
                // A new Throwable gives the logger an exception carrying the message and current
                // stack; parsing then continues with the next entry.
                logger.log(message, Throwable(message))
                null
            }
        }
    }
}
