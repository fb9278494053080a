/*
 * Converts an InterruptedDrawing to and from a JSON string, using the shared Json and the type's
 * generated serializer. Null passes through unchanged in both directions.
 */
package ai.lannero.ui.persistence.database;

import json.JsonHolder;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

public final class DrawingSerializer {

   public static final DrawingSerializer INSTANCE = new DrawingSerializer();

   private DrawingSerializer() {
   }

   public final InterruptedDrawing deserialize(String data) {
      Json json = JsonHolder.INSTANCE.json();
      KSerializer<InterruptedDrawing> serializer = InterruptedDrawing.Companion.serializer();
      // A null input returns null instead of a decode error, even though the Json and serializer
      // are already fetched.
      if (data == null) {
         return null;
      }
      // Malformed or mismatched JSON makes decodeFromString throw; it does not return null.
      return (InterruptedDrawing) json.decodeFromString(serializer, data);
   }

   public final String serialize(InterruptedDrawing value) {
      Json json = JsonHolder.INSTANCE.json();
      KSerializer<InterruptedDrawing> serializer = InterruptedDrawing.Companion.serializer();
      if (value == null) {
         return null;
      }
      return json.encodeToString(serializer, value);
   }
}
