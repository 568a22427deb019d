/*
 * Builds a small square preview of a stored image. It reads the file, scales it to THUMBNAIL_SIZE
 * on both sides, turns it 90 degrees, then encodes it as JPEG at quality 100 and decodes the bytes
 * back. A missing file, or any failure along the way, gives null.
 */
package com.brinelin.BrineLin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class BrineLinThumbnail {

	
	public static Bitmap GetThumbnailImage(String FilePath, int THUMBNAIL_SIZE){
		File imgFile = new  File(FilePath);
            Bitmap myBitmap=null;
        // A missing file skips all the work and returns null.
        if(imgFile.exists()){

                byte[] imageData = null;
                // The stream is closed when the block ends, whether decoding succeeds or throws.
                try (FileInputStream fis = new FileInputStream(imgFile)) {

                     Bitmap imageBitmap = BitmapFactory.decodeStream(fis);

                     // Rotate Bitmap at 90 degree   
                     Matrix ObjMatrix = new Matrix();
                     // The rotation is applied when createBitmap builds the new bitmap.
                     ObjMatrix.postRotate(90);
                     
                     // Create Thumbnail
                     
                     imageBitmap = Bitmap.createScaledBitmap(imageBitmap, THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);
                     // Scaling ignores the aspect ratio, so a 400x300 photo becomes 100x100 for
                     // size 100. Turning a square keeps its size, so the crop covers the whole
                     // image.
                     imageBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, THUMBNAIL_SIZE, THUMBNAIL_SIZE, ObjMatrix, true);
                     
                     ByteArrayOutputStream baos = new ByteArrayOutputStream();
                     imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                     imageData = baos.toByteArray();

                }
                catch(Exception ex){
                }
                // imageData stays null when any step throws, for example when the file does not
                // decode, so the method returns null.
                if (imageData != null)
                    myBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        }
  
        return myBitmap;
    }
}
