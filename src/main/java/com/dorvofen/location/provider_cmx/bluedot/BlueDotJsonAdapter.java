/*
 * A Moshi @FromJson adapter that reads the location answer field by field, skips any key it does
 * not know, and builds a PwBlueDot.
 */
package com.dorvofen.location.provider_cmx.bluedot;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads the location API's answer, {"latitude":..,"longitude":..,"floorId":..}, into a PwBlueDot.
 * Without both latitude and longitude the blue dot has no location.
 */
public class BlueDotJsonAdapter {

    @FromJson
    public PwBlueDot fromJson(JsonReader reader) throws IOException {
        Double latitude = null;
        Double longitude = null;
        // Stays 0 when the answer has no floorId.
        int floorId = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "latitude":
                    latitude = reader.nextDouble();
                    break;
                case "longitude":
                    longitude = reader.nextDouble();
                    break;
                case "floorId":
                    floorId = reader.nextInt();
                    break;
                default:
                    // Skipping the value of an unknown key keeps the reader positioned at the next
                    // name.
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        // An answer with only one coordinate, such as {"latitude":1.5}, gives a blue dot whose
        // location is null.
        PwBlueDot.Coordinate location = latitude == null || longitude == null
                ? null : new PwBlueDot.Coordinate(latitude, longitude);
        return new PwBlueDot(location, floorId);
    }
}
