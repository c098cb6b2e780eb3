/*
 * Runs a screen for composing a feed post made of text and one photo. The photo comes from the
 * camera or the gallery, and posting sends both to the server. The starting intent's extras supply
 * the event id, the initial text and an action; "capture" or "gallery" opens the matching picker
 * at once, but only on a fresh start. Both pickers first check the runtime permission, then start
 * an activity whose result onActivityResult decodes, rotates upright, sizes into the ImageView and
 * uses to enable Post. Post hands a JPEG to CommMgr asynchronously, and Notify either reports the
 * error or closes the screen and refreshes the active layout. imgFile is the state shared between
 * launching the camera and reading its result, and it survives activity recreation through the
 * saved-state bundle.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.LayoutCell;

import com.bravuratech.NAFSMA2022.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ADDPostActivityFeed extends Activity implements INotify, View.OnClickListener {
    /**
     * The callback handed to CommMgr with each post request; it is this activity, so results
     * arrive in Notify.
     */
    INotify notify;
    Button btn_Post, btn_Cancel;
    View imgbtn_Camera, imgbtn_Gallery, imgbtn_Clear;
    EditText edit_Text;
    ImageView imgview;
    /**
     * Assigned only inside the send branch of onClick, so posting always snapshots the ImageView
     * and then clears this reference again.
     */
    Bitmap bitmap;
    String text;
    /**
     * eventId is overwritten from the extras in onCreate; screenH and screenW hold full display
     * pixels, filled by initUI and read by resizeImageView.
     */
    int eventId = -1, screenH, screenW;
    View vProgress;
    /**
     * Regenerated on every send, so repeated posts never reuse a server file name.
     */
    String fileName="";
    /**
     * Request codes for startActivityForResult. Permission requests use their own codes, 2 for
     * camera and 4 for storage, which come back in onRequestPermissionsResult instead.
     */
    private final static int PICK_FROM_CAMERA = 1;
    private final static int PICK_FROM_GALLERY = 2;
    private final static int CROP_PIC = 3;
    /**
     * Target file the camera app writes into. It is created in runCamera and read back by
     * getImageFromResult and getRotationFromCamera, so it must still be set when the camera result
     * returns.
     */
    File imgFile=null;

    private final static int DEFAULT_MIN_WIDTH_QUALITY = 400;
    /**
     * Minimum decoded width that getImageResized keeps lowering the sample size to reach.
     */
    public static int minWidthQuality = DEFAULT_MIN_WIDTH_QUALITY;
    String earlyAction="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.post_activity_feed);
        notify = this;
        Bundle b = getIntent().getExtras();
        eventId = b.getInt("eventId");
        text = b.getString("postText");
        earlyAction = b.getString("action");
        initUI();
        // A saved state means the activity was recreated, for example while the camera app was in
        // front. The path is restored so the pending result can still find the photo, and no
        // picker is launched again.
        if (savedInstanceState != null)
        {
            String path = savedInstanceState.getString("imgFile");
            if (path != null)
            {
                imgFile = new File(path);
            }
        }
        else if (earlyAction.equalsIgnoreCase("capture"))
        {
            openCamera();
        }
        else if (earlyAction.equalsIgnoreCase("gallery"))
        {
            openGallery();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera file path is kept; a decoded image on screen is not saved here.
        if (imgFile != null) {
            outState.putString("imgFile", imgFile.getAbsolutePath());
        }
    }

    protected void initUI()
    {
        imgbtn_Camera = findViewById(R.id.img_btn_camera);
        imgbtn_Camera.setOnClickListener(this);
        imgbtn_Gallery = findViewById(R.id.img_btn_gallery);
        imgbtn_Gallery.setOnClickListener(this);

        imgbtn_Clear = findViewById(R.id.img_btn_clear);
        imgbtn_Clear.setOnClickListener(this);
        btn_Post = (Button)findViewById(R.id.btn_feed_send);
        btn_Post.setOnClickListener(this);
        btn_Cancel = (Button)findViewById(R.id.btn_feed_cancel);
        btn_Cancel.setOnClickListener(this);

        imgview = (ImageView)findViewById(R.id.feed_imgview);

        edit_Text = (EditText)findViewById(R.id.feed_edit_text);
        // Prefills the post text passed in by the caller.
        edit_Text.setText(text);

        vProgress = (View) findViewById(R.id.progressbar_feed_post);

        // Captures screen size once; resizeImageView depends on these pixels being set before any
        // image arrives.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenH = metrics.heightPixels;
        screenW = metrics.widthPixels;

    }

    /**
     * Shrinks the ImageView only for images at least as wide as the screen: to half the screen
     * width in landscape, 80% in portrait, with height kept in proportion. Example: portrait
     * 1080x1920 screen, 4000x3000 image gives w=864, k=0.216, h=648, so the view becomes 864x648.
     * Narrower images leave the current layout size untouched.
     */
    void resizeImageView(final int imgW, final int imgH)
    {
        if (imgW < screenW){
            return;
        }

        boolean isLandscape = screenW > screenH ;
        double k,w,h=0;

        if(isLandscape){

            // screenW/2 is integer division before widening, so an odd width such as 1921 gives
            // 960.
            w = screenW/2;

            k = w/imgW;

            h = k*imgH;
        }
        else{

            w = screenW*0.8;

            k = w/imgW;

            h = k*imgH;
        }
        imgview.getLayoutParams().width = (int) Math.ceil(w);
        imgview.getLayoutParams().height = (int) Math.ceil(h);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_btn_camera)
        {
            openCamera();
        }
        else if (v.getId() == R.id.img_btn_gallery)
        {
            openGallery();

        }
        else if (v.getId() == R.id.img_btn_clear)
        {
            // Clear returns to the picking state: picker buttons back, Post disabled until a new
            // image loads, and the view reset to a white drawable at wrap-content size.
            imgbtn_Camera.setVisibility(View.VISIBLE);
            imgbtn_Gallery.setVisibility(View.VISIBLE);
            imgbtn_Clear.setVisibility(View.GONE);
            btn_Post.setEnabled(false);

            imgview.setImageResource(R.drawable.white);
            imgview.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgview.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            imgview.invalidate();
        }
        else if (v.getId() == R.id.btn_feed_cancel){
            finish();
        }
        else if (v.getId() == R.id.btn_feed_send)
        {
            try {
                // The cookie carries the event id into the request.
                Cookie cookie = new Cookie("",null,null,eventId);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                if (bitmap == null) {
                    // The snapshot comes from the view's drawing cache, so the uploaded image has
                    // the on-screen size set by resizeImageView rather than the decoded
                    // resolution.
                    bitmap = getBitmapFromView(imgview);
                }
                // Quality 100 keeps the JPEG at maximum quality; the bytes go out as the request
                // payload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] photdata = bos.toByteArray();
                bitmap = null;


                // A random UUID plus "_feedpic" names the upload; the ".jpg" extension is passed
                // separately.
                fileName = UUID.randomUUID().toString() + "_feedpic";

                // Returns before the server answers; the outcome arrives later in Notify.
                CommMgr.executeForActivityPost(true, cookie,
                        "CU_CREATE_ACTIVITY_POST", notify
                          ,
                        fileName, ".jpg", photdata,
                        edit_Text.getText().toString());


                // Hides Post and Cancel and locks Clear while the request is pending. Either the
                // catch below or the error branch of Notify restores them.
                vProgress.setVisibility(View.VISIBLE);
                btn_Post.setVisibility(View.GONE);
                btn_Cancel.setVisibility(View.GONE);
                imgbtn_Clear.setEnabled(false);
            } catch (Exception e) {
                vProgress.setVisibility(View.GONE);
                btn_Post.setVisibility(View.VISIBLE);
                btn_Cancel.setVisibility(View.VISIBLE);
                imgbtn_Clear.setEnabled(true);
                e.printStackTrace();
            }
        }

    }

    private void openCamera() {
        try {
            // From API 23 the camera permission is checked at runtime. If it is missing, the
            // request is made with code 2 and onRequestPermissionsResult calls runCamera once it
            // is granted.
            if (Build.VERSION.SDK_INT >= 23)
            {
                if (ContextCompat.checkSelfPermission(ADDPostActivityFeed.this, android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 2);
                    return;
                }
                else
                {
                    runCamera();
                }
            }
            else
            {
                runCamera();
            }
        }
        catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    private void runCamera()
    {

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The output file must exist before the intent is built. If creation throws, imgFile
            // keeps its earlier value, which is null on a first attempt, and then no camera intent
            // is started.
            creatImageFile();
            if (imgFile != null)
            {
                // FileProvider turns the file into a content URI using the package name as
                // authority, letting the camera app write into app-private storage.
                Uri selectedImage = FileProvider.getUriForFile(ADDPostActivityFeed.this,getPackageName(), imgFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);

                startActivityForResult(intent, PICK_FROM_CAMERA);
            }

        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }

    }

    private void creatImageFile()
    {
        try {
            // The timestamp only prefixes the name; createTempFile adds its own unique part, so
            // two captures within one second still get separate files.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            imgFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            );
        }
        catch (Exception e)
        {

        }
    }



    private void openGallery() {
        try {
            if (Build.VERSION.SDK_INT >= 23)
            {
                // Same permission pattern as openCamera, using WRITE_EXTERNAL_STORAGE and request
                // code 4.
                if (ContextCompat.checkSelfPermission(ADDPostActivityFeed.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                    return;
                }
                else
                {
                    openFileBrowseToChoose();
                }
            }
            else
            {
                openFileBrowseToChoose();
            }
        }
        catch (android.content.ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }
    private void openFileBrowseToChoose() {
        // Picks from the shared external images collection, shown through a chooser so the user
        // can select which app handles it.
        Intent intent = new Intent(Intent.ACTION_PICK,

                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        intent.setType("image/*");

        try {
            intent.putExtra("return-data", true);


            startActivityForResult(Intent.createChooser(intent,

                    "Complete action using"), PICK_FROM_GALLERY);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    runCamera();
                }
                else
                {
                    // A denied or cancelled request only shows this message; the picker is not
                    // opened.
                    String msg =  "This app requires permission to access the Camera for this function. Please grant access by navigating to Settings>App>Permissions.";
                    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }

            case 4: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    openFileBrowseToChoose();
                }
                else
                {
                    String msg =  "This app requires permission to access the External storage for this function. Please grant access by navigating to Settings>App>Permissions.";
                    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
                    toast.show();
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any OK result swaps the picker buttons for Clear before decoding. If decoding then
        // returns null, the swap remains while Post keeps its previous state.
        if (resultCode==RESULT_OK)
        {
            imgbtn_Camera.setVisibility(View.GONE);
            imgbtn_Gallery.setVisibility(View.GONE);
            imgbtn_Clear.setVisibility(View.VISIBLE);
        }

        if(requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK)
        {
            // With EXTRA_OUTPUT the camera writes to imgFile, so the image is read from that file
            // rather than from the returned intent.
            Bitmap bm = getImageFromResult(this, resultCode, data, true);
            if (bm == null) {
                return;
            }
            resizeImageView(bm.getWidth(),bm.getHeight());
            imgview.setImageBitmap(bm);
            imgview.invalidate();

            btn_Post.setEnabled(true);
        }
        else if (requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK)
        {

            Bitmap bm = getImageFromResult(this, resultCode, data, false);
            if (bm == null) {
                return;
            }
            resizeImageView(bm.getWidth(),bm.getHeight());

            imgview.setImageBitmap(bm);
            imgview.invalidate();
            btn_Post.setEnabled(true);

        }
    }

    private Bitmap getBitmapFromView(ImageView v)
    {
        // The view must already be laid out and drawn for its cache to hold the shown image.
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    @Override
    public void Notify(ExecutionContext context, Response response) {
        // A non-zero error code means the post failed, and the returned object is then read as the
        // message text.
        if (response.getError().getErrorCode() !=0)
        {
            String errmsg = (String) response.getRetObject();


            Toast toast = Toast.makeText(this, errmsg, Toast.LENGTH_LONG);
            toast.show();
            vProgress.setVisibility(View.GONE);
            btn_Post.setVisibility(View.VISIBLE);
            btn_Cancel.setVisibility(View.VISIBLE);
            imgbtn_Clear.setEnabled(true);
        }
        else
        {
            // On success the screen closes, and a refresh of the composite in the active layout's
            // first cell is posted to the app's main handler, so it runs after this callback
            // instead of inside it.
            finish();
            //refresh feed
            ADDApp.getTheApp().getMainHandler().post(
                    new Runnable() {

                        public  void run(){

                            Composite c =  ((LayoutCell) Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite();

                            try {
                                c.Refresh(null);
                            } catch (Exception e) {
                                // Refresh failures are passed to the framework's exception handler
                                // and logged; they do not reopen this screen.
                                RenvoliaException.InnerException(e);
                                e.printStackTrace();
                            }
                        }
                    }
            );


        }
    }


    /**
     * Decodes at full size (sample 1), then rotates upright using the source matching fromCamera.
     * Returns null when the result is not OK or decoding fails. For the camera, the URI is rebuilt
     * from imgFile the same way runCamera built it.
     */
    public Bitmap getImageFromResult(Context context, int resultCode, Intent imageReturnedIntent, boolean fromCamera) {
        Log.d(this.getClass().getSimpleName(), "getImageFromResult, resultCode: " + resultCode);
        Bitmap bm = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri selectedImage;
            if ( fromCamera ) {
                selectedImage =  FileProvider.getUriForFile(ADDPostActivityFeed.this,getPackageName(), imgFile);
            } else {
                selectedImage = imageReturnedIntent.getData();
            }
            Log.d(this.getClass().getSimpleName(), "selectedImage: " + selectedImage);

            bm = decodeBitmap(context, selectedImage , 1);
            if (bm == null) {
                return null;
            }

            int rotation = getRotation(context, selectedImage, fromCamera);
            bm = rotate(bm, rotation);
        }
        return bm;
    }

    /**
     * inSampleSize shrinks each dimension by the sample factor; for example, 2 turns a 4000x3000
     * image into 2000x1500. Returns null when the URI cannot be opened.
     */
    private Bitmap decodeBitmap(Context context, Uri selectedImage, int sampleMethod) {

        Bitmap newbm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleMethod;

        AssetFileDescriptor fileDescriptor =null;

        try {
            fileDescriptor = context.getContentResolver().openAssetFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        newbm = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
        Log.d(this.getClass().getSimpleName(), options.inSampleSize + " sample method bitmap ... " +
                newbm.getWidth() + " " + newbm.getHeight());

        return newbm;
    }



    /**
     * Decodes with sample sizes from coarsest to finest and stops at the first bitmap whose width
     * reaches minWidthQuality, or after sample 1. For example, a 1000-pixel-wide image decoded
     * with sample 2 is 500 wide and meets the default 400.
     */
    private Bitmap getImageResized(Context context, Uri selectedImage) {
        Bitmap bm = null;
        int[] sampleSizes = new int[]{5, 3, 2, 1};
        int i = 0;
        do {
            bm = decodeBitmap(context, selectedImage, sampleSizes[i]);
            Log.d(this.getClass().getSimpleName(), "resizer: new bitmap width = " + bm.getWidth());
            i++;
        } while (bm.getWidth() < minWidthQuality && i < sampleSizes.length);
        return bm;
    }

    /**
     * Camera photos are read for EXIF orientation from the file; gallery picks are read from the
     * MediaStore orientation column.
     */
    private int getRotation(Context context, Uri imageUri, boolean fromCamera) {
        int rotation;
        if (fromCamera) {
            rotation = getRotationFromCamera(context, imageUri);
        } else {
            rotation = getRotationFromGallery(context, imageUri);
        }
        Log.d(this.getClass().getSimpleName(), "Image rotation: " + rotation);
        return rotation;
    }

    private int getRotationFromCamera(Context context, Uri imageFile) {
        int rotate = 0;
        try {
            // The EXIF data is read from imgFile's path directly, not through the URI. Only the
            // three rotate tags map to degrees; normal, flipped or missing orientations, and any
            // read error, give 0.
            context.getContentResolver().notifyChange(imageFile, null);
            ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    /**
     * Returns the ORIENTATION column of the first row, in degrees. It returns 0 when there is no
     * cursor, no rows, or any exception, and the cursor is closed in every case.
     */
    public int getRotationFromGallery(Context context, Uri imageUri) {
        int result = 0;
        String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    imageUri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(projection[0]));
            }
        } catch (Exception e) {

        }
        finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return result;

    }

    /**
     * A rotation of 0 returns the same bitmap instance. Otherwise a filtered, rotated copy is
     * made, so 90 degrees turns 4000x3000 into 3000x4000.
     */
    private Bitmap rotate(Bitmap bm, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap bmOut = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            return bmOut;
        }
        return bm;
    }
}
