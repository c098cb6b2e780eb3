// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView: no PDF renderer here; load() reads
// the document, fails on a missing file or one without the "%PDF" header, counts its page objects, reports
// the count to the load listener and draws a placeholder for the current page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");

	private int pageCount;
	private int currentPage;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromUri(Uri uri) {
		return new Configurator(uri);
	}

	private int countPages(Uri uri) throws IOException {
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: getContext().getContentResolver().openInputStream(uri);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		String text = new String(bytes.toByteArray(), "ISO-8859-1");
		if (!text.startsWith("%PDF"))
			throw new IOException("File is not a PDF document");
		int pages = 0;
		Matcher m = PAGE.matcher(text);
		while (m.find())
			pages++;
		if (pages == 0) {
			m = COUNT.matcher(text);
			while (m.find())
				pages = Math.max(pages, Integer.parseInt(m.group(1)));
		}
		if (pages == 0)
			throw new IOException("PDF document has no readable pages");
		return pages;
	}

	/**
	 * Draws a white panel inset 16 px on grey, captioned with the 1-based page and the total (for
	 * example "Page 1 / 3"), where the library renders the page itself.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (pageCount == 0)
			return;
		canvas.drawColor(Color.LTGRAY);
		paint.setColor(Color.WHITE);
		canvas.drawRect(16, 16, getWidth() - 16, getHeight() - 16, paint);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		canvas.drawText("Page " + (currentPage + 1) + " / " + pageCount, 40, 72, paint);
	}

	public class Configurator {
		private final Uri uri;
		private int defaultPage;
		private OnLoadCompleteListener onLoad;
		private OnErrorListener onError;

		Configurator(Uri uri) {
			this.uri = uri;
		}

		/**
		 * The password is ignored here, unlike the library, which passes it on to open an
		 * encrypted document.
		 */
		public Configurator password(String password) {
			return this;
		}

		public Configurator defaultPage(int page) {
			defaultPage = page;
			return this;
		}

		/**
		 * Swipe, double-tap and annotation settings are accepted and ignored here, unlike the
		 * library, which applies them to its view.
		 */
		public Configurator enableSwipe(boolean enable) {
			return this;
		}

		public Configurator swipeHorizontal(boolean horizontal) {
			return this;
		}

		public Configurator enableDoubletap(boolean enable) {
			return this;
		}

		public Configurator enableAnnotationRendering(boolean enable) {
			return this;
		}

		public Configurator onLoad(OnLoadCompleteListener listener) {
			onLoad = listener;
			return this;
		}

		public Configurator onError(OnErrorListener listener) {
			onError = listener;
			return this;
		}

		public void load() {
			try {
				pageCount = countPages(uri);
			} catch (Exception e) {
				pageCount = 0;
				invalidate();
				if (onError != null)
					onError.onError(e);
				return;
			}
			currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
			invalidate();
			if (onLoad != null)
				onLoad.loadComplete(pageCount);
		}
	}
}
