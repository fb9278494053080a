package ai.lannero.ui.persistence.database;

import P8.b_2;

import fa.g_2;

import kotlinx.serialization.KSerializer;

/**
 * Null passes through unchanged in both directions, so an absent drawing is stored and read back
 * as null rather than failing.
 */
public final class DrawingSerializer {

   public static final DrawingSerializer INSTANCE = new DrawingSerializer();

   private DrawingSerializer() {
   }

   public final InterruptedDrawing deserialize(String data) {
      b_2 json = g_2.a();
      KSerializer<InterruptedDrawing> serializer = InterruptedDrawing.Companion.serializer();
      if (data == null) {
         return null;
      }
      return (InterruptedDrawing) json.c(serializer, data);
   }

   public final String serialize(InterruptedDrawing value) {
      b_2 json = g_2.a();
      KSerializer<InterruptedDrawing> serializer = InterruptedDrawing.Companion.serializer();
      if (value == null) {
         return null;
      }
      return json.b(serializer, value);
   }
}
