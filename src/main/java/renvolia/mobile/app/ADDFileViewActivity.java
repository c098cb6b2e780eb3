/*
 * Shows a PDF named by a string extra, either from a local URI or after downloading it into the
 * app's private documents directory. onCreate reads the extras into url and isLocal, and the
 * saved-state callbacks carry url across recreation. onResume picks the path each time the
 * activity comes to the front. The remote path runs downloadFile on a new thread through an RxJava
 * Observable and passes the file URI back on the main thread to loadFile. loadFile renders it in
 * the PDFView and hides the progress bar when loading succeeds or fails.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import renvolia.mobile.framework.RenvoliaException;

import com.bravuratech.NAFSMA2022.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Expects FILE_URI_PATH to hold the location and READ_FROM_STORAGE to say whether it is local;
 * without the boolean the location is downloaded.
 */
public class ADDFileViewActivity extends Activity {

    public static final String FILE_URI_PATH = "fileUrlKey";
    public static final String READ_FROM_STORAGE= "ReadFromStorage";

    private static final int MEGABYTE = 1024 * 1024;

    private PDFView pdfView;
    private ProgressBar progressBar;
    private ImageView imageView;


    /**
     * Starts empty, so when the extra is absent the length check below treats it as missing.
     */
    private String url = "";
    private boolean isLocal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pdf_file_viewer);

        pdfView = (PDFView) findViewById(R.id.pdf_viewer);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        imageView = (ImageView) findViewById(R.id.pdf_file_header);
        imageView.setImageResource(R.drawable.defaultadvt);

        Intent ent = getIntent();
        if (ent.hasExtra(FILE_URI_PATH)) {
            url = ent.getStringExtra(FILE_URI_PATH);
        }

        // Any value shorter than two characters, including the empty default, counts as missing;
        // finish() only schedules the close, so the lines below still run.
        if(url.length() < 2) {
            Toast.makeText(this, "Error: could not load file.", Toast.LENGTH_LONG).show();
            finish();
        }
        if (ent.hasExtra(READ_FROM_STORAGE)) {
            isLocal = ent.getBooleanExtra(READ_FROM_STORAGE, false);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(FILE_URI_PATH, url);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);

        // Runs after onCreate and before onResume, so the saved value replaces the one read from
        // the intent.
        url = savedState.getString(FILE_URI_PATH, "");
        if(url.length() < 2) {
            Toast.makeText(this, "Error: could not load file.", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back reloads the view; a file already downloaded is
        // found on disk by downloadFile and not fetched again.
        if(isLocal) {
            loadFile(Uri.parse(url));
        } else {
            processFileLoad(url);
        }
    }

    public void loadFile(Uri uri) {
        // Opens at the first page with vertical scrolling and no password; both listeners clear
        // the progress bar shown in onCreate.
        pdfView.fromUri(uri)
                .password(null)
                .defaultPage(0)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .enableAnnotationRendering(true)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        progressBar.setVisibility(View.GONE);
                    }
                }).onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A file that cannot be rendered, such as an empty one left by a failed
                        // download, ends here and closes the activity.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(ADDFileViewActivity.this, "Error: could not load file.", Toast.LENGTH_LONG).show();
                        ADDFileViewActivity.this.finish();
                    }
                })
                .load();
    }

    /**
     * Returns null only when the URL cannot be parsed; every other outcome returns the URI of the
     * target file, which stays empty if the fetch failed.
     */
    public Uri downloadFile(String url) {

        OutputStream output = null;
        InputStream inputStream = null;
        int i;
        String filename = null;

        try {
            // For a URL whose path is /docs/a.pdf, getPath gives /docs/a.pdf and the name a.pdf,
            // so the target becomes files/documents/a.pdf.
            URI uri = new URI(url);
            File file = new File(uri.getPath());
            filename = file.getName();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if(filename == null) {
            return null;
        }

        File baseDirectory = new File(this.getFilesDir().getPath());
        File documentsDirectory = new File(baseDirectory, "documents");
        if(!documentsDirectory.exists()) {
            documentsDirectory.mkdir();
        }

        File file = new File(documentsDirectory, filename);

        try {

            // Creating the file up front means the length check below always reads an existing
            // file.
            if(!file.exists()){
                file.createNewFile();
            }

            // An already downloaded file is reused.
            long c = file.length();
            // A zero length means either a new file or an earlier failed attempt, and both are
            // fetched again.
            if (c > 0) {
                return Uri.fromFile(file);
            }

            DefaultHttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            // Any status other than 200 reaches the IOException handler, leaving the file empty.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new IOException("HTTP response code: HTTP error occured");
            }
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

            // The whole body is buffered in memory in 1024-byte reads before anything is written,
            // so a rejected type puts no bytes on disk.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] tmp = new byte[1024];
            while ((i = inputStream.read(tmp)) != -1) {
                baos.write(tmp, 0, i);
            }

            byte[] imageBytes = baos.toByteArray();
            // Values must match exactly, so a content type that carries parameters after the media
            // type is rejected.
            if (!entity.getContentType().getValue().equals("application/pdf")
                    && !entity.getContentType().getValue().equals("application/jpg")
                    && !entity.getContentType().getValue().equals("application/jpeg")
                    && !entity.getContentType().getValue().equals("application/png")
                    && !entity.getContentType().getValue().equals("image/jpg")
                    && !entity.getContentType().getValue().equals("image/jpeg")
                    && !entity.getContentType().getValue().equals("image/png")
                    && !entity.getContentType().getValue().equals("image/svg+xml")
            ) {
                throw new IOException("");
            }
            output = new FileOutputStream(file);
            output.write(imageBytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }  finally {

            // Both streams are closed here on success and on failure; a close error is passed to
            // the framework handler instead of being thrown.
            try {
                if( inputStream != null) {
                    inputStream.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                RenvoliaException.InnerException(e);
            }
        }

        return Uri.fromFile(file);
    }

    private void processFileLoad(final String url) {

        // fromCallable defers the download until subscription; in RxJava 2 a null result is sent
        // to onError as a NullPointerException instead of as an item.
        Observable<Uri> observable = Observable.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                return downloadFile(url);
            }
        });

        // The download runs off the main thread, while loadFile touches views and so must run on
        // the main thread.
        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Uri>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Uri fileUri) {
                loadFile(fileUri);
            }

            @Override
            public void onError(Throwable e) {
                // Only logs the error, so the progress bar stays visible and the activity stays
                // open.
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });

    }

}
