/*
 * Draws one newspaper page in one of two forms, chosen by whether cover is set. With a cover, it
 * loads the cover image through AQuery, and a tap starts AsyncTaskDownload, which copies the PDF
 * from the server into folder() and passes it to openPdf. Without a cover, it shows the saved
 * file's name, and a tap opens that file from folder() directly. folder() and openPdf are static,
 * so the static download task, which holds only an application context, uses them without a
 * fragment instance.
 */
package com.ixmetec.Activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.ixmetec.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Dictionary;

/**
 * One page of newspapers: a cover of today's newspaper (cover: its url_imagen and pdf_url), whose
 * tap saves the PDF into the app's folder and opens it, or a saved PDF (file), whose tap opens it.
 */
@SuppressLint("ValidFragment")
public class FragmentPortadas extends Fragment {

    private Dictionary<String, String> cover;
    private String file;

    /**
     * cover is checked first, so when both arguments are given, file is ignored; with cover null,
     * file has to name a file inside folder().
     */
    public FragmentPortadas(Dictionary<String, String> cover, String file) {
        this.cover = cover;
        this.file = file;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_portadas, container, false);
        ImageView imPortada = (ImageView) view.findViewById(R.id.im_portada);
        TextView tvPortada = (TextView) view.findViewById(R.id.tv_portada);
        if (cover != null) {
            // The image URL is the imageurl string resource followed by the cover's url_imagen;
            // the two false arguments turn off AQuery's memory and file caching.
            new AQuery(getActivity()).id(imPortada).image(getString(R.string.imageurl) + cover.get("url_imagen"), false, false);
            imPortada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task gets the application context rather than the activity, and the
                    // pdf_url it receives is a path relative to imageurl.
                    new AsyncTaskDownload(getActivity().getApplicationContext()).execute(cover.get("pdf_url"));
                }
            });
        } else {
            tvPortada.setText(file);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // file holds a bare name, which is resolved against folder() at tap time.
                    openPdf(getActivity(), new File(folder(), file));
                }
            });
        }
        return view;
    }

    // The folder that Utilities.getNewspaperCount and MisPeriodicos read
    static File folder() {
        // Resolves to a primeguest directory at the root of external storage; downloads are
        // written there and saved papers are opened from there.
        return new File(Environment.getExternalStorageDirectory(), "primeguest");
    }

    static void openPdf(Context context, File pdf) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile needs a FileProvider declared with the authority "<package>.fileprovider"
        // whose paths cover folder(), otherwise it throws.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", pdf), "application/pdf");
        // NEW_TASK is needed because the context may be an application context, as it is from the
        // download task. The read grant lets the viewer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No PDF viewer", Toast.LENGTH_SHORT).show();
        }
    }

    // Saves the cover's PDF, then opens it
    private static class AsyncTaskDownload extends AsyncTask<String, Void, File> {
        private final Context context;

        AsyncTaskDownload(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {
            String pdfUrl = params[0];
            // The file name is the last path segment, so "papers/diario.pdf" is saved as
            // diario.pdf. A URL with no '/' gives index -1 + 1 = 0, which keeps the whole string.
            // Downloading the same name again overwrites the file.
            File pdf = new File(folder(), pdfUrl.substring(pdfUrl.lastIndexOf('/') + 1));
            // The folder has to exist before FileOutputStream opens the file; mkdirs does nothing
            // if it is already there.
            folder().mkdirs();
            try (InputStream in = new URL(context.getString(R.string.imageurl) + pdfUrl).openStream();
                 OutputStream out = new FileOutputStream(pdf)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at end of stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return pdf;
            } catch (Exception e) {
                e.printStackTrace();
                pdf.delete();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File pdf) {
            if (pdf == null) {
                Toast.makeText(context, "Sin conexión a Internet", Toast.LENGTH_SHORT).show();
            } else {
                openPdf(context, pdf);
            }
        }
    }
}
