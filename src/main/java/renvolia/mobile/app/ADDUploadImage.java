/*
 * Lets the user take a photo with the camera or pick one from the gallery, previews it at a size
 * the caller supplies, and uploads it as a JPEG. onCreate reads the event id, size, property id
 * and file type from the intent extras, and renderUI sizes the preview to match. The camera and
 * gallery buttons check runtime permission first and retry from onRequestPermissionsResult. Chosen
 * images come back through onActivityResult, which swaps the visible buttons and shows the bitmap.
 * Upload sends the JPEG bytes through CommMgr with this activity as callback; Notify then stores
 * the same bytes under the returned URL, closes the activity and reports the URL and propId to the
 * active layout's first cell.
 */
package renvolia.mobile.app;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageRequest;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ui.LayoutCell;

import com.bravuratech.NAFSMA2022.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Acts as its own upload callback through INotify, and as the click listener for all five buttons.
 */
public class ADDUploadImage extends Activity implements INotify, View.OnClickListener{
	/**
	 * The fields below stay at their defaults until onCreate copies them from the extras. imageW
	 * and imageH drive the preview size, the sampling and the requested crop output.
	 */
	int eventId = -1;
	String propId = "";
	int imageH = -1;
	int imageW = -1;
	Uri mImageCaptureUri;
	static final private int PICK_FROM_CAMERA = 1;
	static final private int PICK_FROM_GALLERY = 2;
	/**
	 * CROP_PIC is only requested by performCrop.
	 */
	static final private int CROP_PIC = 3;
	ImageView imgview;
	View cancelbutton, button1 , button2, button3, button4;
    Context ctx;
    INotify notify;
    /**
     * Holds the bitmap returned by a crop result. Each upload click clears it after compressing,
     * so Notify and later uploads read the preview again.
     */
    Bitmap bmp;	
    String fileName = "", fileType = "";
    
    /**
     * The file the camera writes to, created by getImageUri and read by decodeImage; it is
     * unchanged if creating the file fails.
     */
    private File filePhoto = null; 
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	
    	ctx = this;
    	notify = this;
    	// The launching intent must carry these extras; getExtras returns null when none were
    	// supplied.
    	Bundle extras = getIntent().getExtras();
    	this.eventId = extras.getInt("eventId");
    	this.imageH = extras.getInt("Height");
    	this.imageW = extras.getInt("Width");
    	this.propId = extras.getString("propId");
    	this.fileType = extras.getString("fileType");
       	
    	boolean customTitleSupported = false;
        Window w = getWindow(); // in Activity's onCreate() for instance
        // requestFeature has to run before setContentView, and the custom title layout can only be
        // set after the content is in place.
        if(w.getContainer() == null){
            customTitleSupported = w.requestFeature(Window.FEATURE_CUSTOM_TITLE);
        }
    	
    	setContentView(R.layout.upload_image);

    	if(customTitleSupported){
            w.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.upload_window_title);
        }
    	renderUI();
    }
    

	protected void renderUI() {			
		button1 = findViewById(R.id.btn_take_camera);
		button1.setOnClickListener(this);	
		
		button2 = findViewById(R.id.btn_upload_photo);
		button2.setOnClickListener(this);	
		button2.setVisibility(View.GONE);
		
		button3 = findViewById(R.id.btn_select_file);
		button3.setOnClickListener(this);	
		
		button4 = findViewById(R.id.btn_select_again);
		button4.setOnClickListener(this);	
		button4.setVisibility(View.GONE);
		
		cancelbutton = findViewById(R.id.btn_cancel);
		cancelbutton.setOnClickListener(this);				
		
		imgview = (ImageView) findViewById(R.id.profilePhoto);
				
		// The preview takes the caller's width and height as its exact layout size.
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(imageW, imageH);
				
		parms.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		imgview.setLayoutParams(parms);
		imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	// Any successful result hides capture and select and shows upload and select-again,
    	// whatever the request code.
    	if (resultCode == RESULT_OK){
    		button1.setVisibility(View.GONE);
    		button3.setVisibility(View.GONE);
    		button2.setVisibility(View.VISIBLE);
    		button4.setVisibility(View.VISIBLE);
    	}
    	if(requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK)
    	{
        	Bitmap photo = null;
			// Some camera apps return only a small bitmap in the "data" extra. Otherwise the full
			// image was written to the EXTRA_OUTPUT file, so it is decoded from filePhoto.
			if ((data != null) && (data.getExtras() != null)){
				Bundle extras = data.getExtras();
				photo = (Bitmap) extras.getParcelable("data");
			}
			else
        		photo = decodeImage();
			imgview.setImageBitmap(photo);
    		imgview.invalidate();
    	}   
    	else if(requestCode == PICK_FROM_GALLERY && resultCode == RESULT_OK)
    	{
        	Bitmap photo = null;
			Bundle extras = data.getExtras();
			if (extras != null) {
				photo = (Bitmap) extras.getParcelable("data");
			}
    		else {
                // Resolves the content URI to a file path through the DATA column so the file can
                // be decoded with sampling.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                CursorLoader loader = new CursorLoader(this, selectedImage, filePath, null, null, null);
                
                Cursor c = loader.loadInBackground();
				int column_index = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				c.moveToFirst();
				String filep = c.getString(column_index);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filep, options);
                int scale = 1;
                // Doubles the sample size while halving again would still meet the target in both
                // dimensions. For 4000x3000 with target 500x400: 1 becomes 2, then 4, and at 4 the
                // next halving gives 500x375, below 400, so the decode is about 1000x750.
                while ((options.outWidth / scale) / 2 >= imageW && (options.outHeight / scale) / 2 >= imageH) {
                    scale *= 2;
                }
                options.inSampleSize = scale;
                options.inJustDecodeBounds = false;
                photo = BitmapFactory.decodeFile(filep, options);
    		}
			imgview.setImageBitmap(photo);
    		imgview.invalidate();
    	}            	
    	else if(requestCode == CROP_PIC && resultCode == RESULT_OK)
    	{
        	Bitmap photo = null;
            Bundle extras = data.getExtras();
            if(extras!=null)
            {
            	photo = extras.getParcelable("data");
            }
            // Only a crop result sets bmp; camera and gallery results leave upload to snapshot the
            // view.
            bmp = photo;
			imgview.setImageBitmap(photo);
    		imgview.invalidate();
    	}
    }
    
    
	/**
	 * Creates an empty timestamp-named .jpg in the public Pictures directory and returns its file
	 * URI, or null if any step throws.
	 */
	private Uri getImageUri() {
		File mediaStorageDir;
		Uri retVal = null;
		try {
			mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    filePhoto = File.createTempFile("" + timeStamp, ".jpg", mediaStorageDir);
		    retVal = Uri.fromFile(filePhoto);
		}
		catch(Exception excp) {

		}
	    return retVal;
	}



	@Override
	public void Notify(ExecutionContext context, Response resp) {
		// A non-zero error code shows the message, hides the progress view and re-enables the
		// buttons that the upload click disabled.
		if(resp.getError().getErrorCode()!=0)
		{
			Toast.makeText(ADDUploadImage.this, resp.getError().getErrorMsg(), Toast.LENGTH_LONG).show();
			findViewById(R.id.prograssUploadFileC).setVisibility(View.GONE);
			button1.setClickable(true);
			button2.setClickable(true);
			button3.setClickable(true);
			return;
		}
		
		// The returned object is the stored image's URL; without one the activity stays open and
		// nothing is cached.
		final String imageURL = (String)resp.getRetObject();
		if(imageURL==null || imageURL.length()<=0)
			return;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// bmp was cleared by the upload click, so this takes the preview again.
		if(bmp==null)
			bmp = getBitmapFromView(imgview);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		
		byte[] bb = stream.toByteArray();
		// Writes the JPEG bytes to disk keyed by the returned URL.
		ImageRequest.storeFileOnDisc(bb, imageURL);

		finish();	
		
		ADDApp.getTheApp();
		// The runnable is posted to the main handler, so it runs after this method has returned
		// and finish has been called.
		ADDApp.getMainHandler().post(new Runnable(){
	    	@Override
	    	public void run(){
	    		((LayoutCell)Application.getTheLM().getActiveLayout().getLayoutCells().elementAt(0)).getComposite().notifyUpload(imageURL, propId);
	    	}
	    });
	}

	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.btn_take_camera)
		{
			try
			{
				// Runtime permissions apply from API 23. Request code 2 matches the camera case in
				// onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
							!= PackageManager.PERMISSION_GRANTED)
					{
						requestPermissions(new String[] {Manifest.permission.CAMERA}, 2);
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
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if(v.getId()==R.id.btn_select_again)
		{
			// Restores the initial buttons and the default profile image.
			button2.setVisibility(View.GONE);
			button4.setVisibility(View.GONE);
			button1.setVisibility(View.VISIBLE);
    		button3.setVisibility(View.VISIBLE);
    		imgview.setImageDrawable(getResources().getDrawable(R.drawable.default_profile));
    		imgview.invalidate();
		}
		else if(v.getId() == R.id.btn_upload_photo)
		{      
			View prg = (View) findViewById(R.id.prograssUploadFileC);
			// These stay disabled until Notify's error path re-enables them; on success the
			// activity finishes instead.
			button1.setClickable(false);
            button2.setClickable(false);
            button3.setClickable(false);
            
            Cookie cookie = null;
            // Carries the event id, with an empty string and nulls for the other arguments.
            cookie = new Cookie("", null, null, this.eventId);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();			
			// When no cropped bitmap is held, the preview is snapshotted and the progress view is
			// shown.
			if(bmp==null)
			{
				bmp = getBitmapFromView(imgview);
				prg.setVisibility(View.VISIBLE);
			}

			bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] bb = stream.toByteArray();
			bmp = null;

			try {
				// The random UUID makes each remote name unique; the ".jpg" extension is passed
				// separately.
				fileName = UUID.randomUUID().toString() + "_ProfilePic";
				CommMgr.executeForUploadFile(true, cookie, "CU_UPLOAD_FILE2", notify, fileName, ".jpg", bb);
			} catch (Exception ex) {
		    	ex.printStackTrace();
			}			
		}
		else if(v.getId() == R.id.btn_select_file)
		{
			try
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						// Request code 4 matches the gallery case in onRequestPermissionsResult.
						requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
					}
					else
					{
						openGalleryToChooseFile();
					}
				}
				else
				{
					openGalleryToChooseFile();
				}
			}
			catch(ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
		else if(v.getId()==R.id.btn_cancel)
		{
			finish();
		}
	}
	
    /**
     * Asks the picker to crop to imageW x imageH and return the bitmap in extras, which
     * onActivityResult reads before falling back to the URI.
     */
    public void openGalleryToChooseFile()
    {
    	Intent cameraIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		cameraIntent.setType("image/*");
		cameraIntent.putExtra("crop", "true");
		cameraIntent.putExtra("aspectX", 0);
		cameraIntent.putExtra("aspectY", 0);
		cameraIntent.putExtra("outputX", imageW);
		cameraIntent.putExtra("outputY", imageH);
		try {
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(Intent.createChooser(cameraIntent, "Complete action using"), PICK_FROM_GALLERY);

		} catch (ActivityNotFoundException e) {
		}
    }
    
	/**
	 * Returns the view's drawing cache, which belongs to the view rather than the caller.
	 */
	private Bitmap getBitmapFromView(ImageView view) {
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}	
	
	/**
	 * Reads the file's bounds first, then decodes with the smaller of the two width and height
	 * ratios. For 3000x2000 with target 500x400 the ratios are 6 and 5, so inSampleSize is 5,
	 * which the decoder treats as a power of two, 4.
	 */
	private Bitmap decodeImage() {
		// Decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		if(filePhoto == null)
			return null;

		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePhoto.getAbsolutePath(), o);

		int width = o.outWidth;		
		int height = o.outHeight;
		int scale = Math.min(width / imageW, height / imageH);

		// Decode with inSampleSize		
		o.inJustDecodeBounds = false;
		o.inSampleSize = scale;
		o.inPurgeable = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePhoto.getAbsolutePath(), o);
		return bitmap;
	}
	

	/**
	 * Opens the stock camera crop activity on mImageCaptureUri at the target size, with the result
	 * arriving as CROP_PIC. If that activity is missing, nothing happens.
	 */
	private void performCrop(Uri mFileUri) {
		try {
	    	Intent cropIntent = new Intent("com.android.camera.action.CROP");
	    	cropIntent.setClassName("com.android.camera", "com.android.camera.CropImage");
	    	cropIntent.setData(mImageCaptureUri);
	    	cropIntent.putExtra("crop", "true");
	    	cropIntent.putExtra("aspectX", 0);
	    	cropIntent.putExtra("aspectY", 0);
	    	cropIntent.putExtra("outputX", imageW);
	    	cropIntent.putExtra("outputY", imageH);
	    	cropIntent.putExtra("return-data", true);
	    	startActivityForResult(cropIntent, CROP_PIC);

		}
		// respond to users whose devices do not support the crop action
		catch(ActivityNotFoundException anfe) {
		}
	}


    public void runCamera() {
        try {
            Intent intent   = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
			// Only above Lollipop is the camera given the output file and size extras; on older
			// devices the result comes back through the "data" extra.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			intent.putExtra("outputX", imageW);
			intent.putExtra("outputY", imageH);
	    	intent.putExtra("return-data", true);
			}
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (Exception e) {
            Log.e("ERROR", e.toString());
        }
    }



	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 2:
				if (grantResults.length <= 0 || grantResults[0] !=
						PackageManager.PERMISSION_GRANTED)
				{
					Toast.makeText(ADDUploadImage.this, "This app requires permission to access the Camera for this function. Please grant access by navigating to Settings>App>Permissions.", Toast.LENGTH_LONG).show();
				}
				else
				{
					runCamera();
				}
				break;
			case 4:
				if (grantResults.length <= 0 || grantResults[0] !=
						PackageManager.PERMISSION_GRANTED)
				{
					Toast.makeText(ADDUploadImage.this, "This app requires permission to access the External storage for this function. Please grant access by navigating to Settings>App>Permissions.", Toast.LENGTH_LONG).show();
				}
				else
				{
					openGalleryToChooseFile();
				}
				break;
			default:
				break;
		}
	}
}
