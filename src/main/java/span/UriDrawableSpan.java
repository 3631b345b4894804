/*
 * Lazy drawable span that supplies its drawable from one of three sources, tried in order. A
 * drawable given to the constructor is returned as is. Otherwise, with a uri, the image is decoded
 * from the content resolver stream. Without a uri, the resource id is loaded. Loaded drawables get
 * bounds equal to their intrinsic size, which LazyDrawableSpan uses for sizing. Failures are
 * logged under the tag KwImageSpan.
 */
package span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.sword.SwordProxy;
import com.tencent.qqmusic.sword.SwordProxyResult;
import com.tencent.qqmusic.sword.SwordSwitches;

import java.io.InputStream;

public class UriDrawableSpan extends LazyDrawableSpan {
   @DrawableRes
   private int resId;
   @Nullable
   private Drawable drawable;
   @Nullable
   private Uri uri;
   @Nullable
   private Context context;

   public UriDrawableSpan(@NonNull Drawable drawable, int alignment) {
      super(alignment);
      this.drawable = drawable;
   }

   @Override
   public Drawable createDrawable() {
      byte[] switches = SwordSwitches.switches1;
      Drawable result = null;
      if (switches != null && (switches[89] >> 5 & 1) > 0) {
         SwordProxyResult proxyResult = SwordProxy.proxyOneArg((Object)null, this, 718);
         if (proxyResult.isSupported) {
            return (Drawable)proxyResult.result;
         }
      }

      // A drawable passed in skips all loading and keeps whatever bounds it already has.
      Drawable loaded = this.drawable;
      if (loaded == null) {
         if (this.uri != null) {
            Exception error;
            load: {
               InputStream stream;
               try {
                  stream = this.context.getContentResolver().openInputStream(this.uri);
                  Bitmap bitmap = BitmapFactory.decodeStream(stream);
                  loaded = new BitmapDrawable(this.context.getResources(), bitmap);
               } catch (Exception e) {
                  // Opening or decoding failed, so result stays null; the span gets no drawable
                  // after the error is logged.
                  error = e;
                  break load;
               }

               try {
                  loaded.setBounds(0, 0, loaded.getIntrinsicWidth(), loaded.getIntrinsicHeight());
                  stream.close();
                  return loaded;
               } catch (Exception e) {
                  error = e;
                  // Failure while setting bounds or closing the stream still keeps the decoded
                  // drawable as the result.
                  result = loaded;
               }
            }

            Log.e("KwImageSpan", "Failed to loaded content " + this.uri, error);
         } else {
            try {
               // result is assigned before setBounds, so if only setBounds throws, the drawable is
               // still returned.
               result = this.context.getResources().getDrawable(this.resId);
               result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            } catch (Exception e) {
               Log.e("KwImageSpan", "Unable to find resource: " + this.resId);
            }
         }

         loaded = result;
      }

      return loaded;
   }
}
