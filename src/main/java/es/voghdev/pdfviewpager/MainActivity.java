/*
 * Shows a PDF manual as swipeable pages and picks its source in this order: the copy in the
 * external public directory, then a copy pulled from the first storage directory that holds one,
 * then the system folder. If none of these exists, a "no manual" text is shown instead. When a
 * local copy exists and a storage directory also holds a manual, a dialog offers to replace the
 * local file and reload the pager. The last page selected is saved to default shared preferences
 * on each page change and restored at start, and the adapter is closed in onDestroy.
 */
package es.voghdev.pdfviewpager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class MainActivity extends Activity {

    /**
     * Path of the local manual, used both to open the adapter and as the target of copies and
     * renames.
     */
    private static String SD_TSMANUL = "//" + AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY + "//TsManual.pdf";
    private static String SYSTEM_TSMANUL_PATH = "/system/tsoem";
    private String SYSTEM_SD_TSMANUL = "/system/tsoem/TsManual.pdf";
    /**
     * Preference key for the zero-based index of the last page selected.
     */
    private static String PAGE_NUM = "PDF_PAGENUM";
    private PDFViewPager pdfViewPager;
    private TextView txt_page, txt_nosms;
    private BasePDFPagerAdapter adapter;
    /**
     * Storage directories searched for a TsManual.pdf, filled once in onCreate.
     */
    private ArrayList<String> pathList;
    protected SharedPreferences mSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        pdfViewPager = findViewById(R.id.pdfViewPager);
        txt_page = findViewById(R.id.textView1);
        txt_nosms = findViewById(R.id.text_nosms);

        pathList = AndroidDevices.getStorageDirectories();

        if( (new File(AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY + "/TsManual.pdf")).exists()) {
            adapter = new PDFPagerAdapter(this, SD_TSMANUL);
            if( pathList.size() > 0 ) {
                for(int j = 0; j < pathList.size(); j++) {
                    File file = new File(pathList.get(j));
                    // A manual on another storage: offer to replace the local copy with it
                    if( file.exists() && new File(pathList.get(j) + "/TsManual.pdf").exists() ) {
                        // The listener runs later, so it needs a final copy of the loop index to
                        // find the chosen directory.
                        final int finalJ = j;
                        new AlertDialog.Builder(MainActivity.this)
                                .setCancelable(false)
                                .setMessage(R.string.dialog_title)
                                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Staged beside the local manual, so the last step is a
                                        // rename within the same directory.
                                        File copy = new File(SD_TSMANUL + ".new");
                                        try {
                                            // The old manual is replaced only once the copy has arrived.
                                            FileUtils.copyFile(new File(pathList.get(finalJ) + "/TsManual.pdf"), copy);
                                            FileUtils.forceDelete(new File(AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY + "/TsManual.pdf"));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // On failure the partial copy is removed, so the
                                            // rename below finds no file and the failure toast is
                                            // shown.
                                            copy.delete();
                                        }
                                        if( !copy.renameTo(new File(SD_TSMANUL))) {
                                            Toast.makeText(MainActivity.this, R.string.FileFailure, Toast.LENGTH_SHORT).show();
                                        }else{
                                            // The old adapter is closed before it is dropped, and
                                            // the new document starts at page 0 rather than at the
                                            // saved page.
                                            adapter.close();
                                            adapter = new PDFPagerAdapter(getApplicationContext(), SD_TSMANUL);
                                            pdfViewPager.setAdapter(adapter);
                                            pdfViewPager.setCurrentItem(0);
                                            txt_page.setText("1 / " + adapter.getCount());
                                        }
                                    }
                                }).setNegativeButton(R.string.dialog_no, null)
                                .show();
                        // Only the first storage directory holding a manual gets a prompt.
                        break;
                    }
                }
            }
        }else{
            checkSDCardPath();
        }

        // adapter may still be null here if no manual was found or copied.
        pdfViewPager.setAdapter(adapter);

        if (adapter != null && adapter.getCount() > 0){
            int pageNum = mSettings.getInt(PAGE_NUM, 0);
            // A saved page beyond the current document restarts at the first page, e.g. saved
            // index 12 with 10 pages gives 0.
            if(pageNum >= adapter.getCount()) {
                pageNum = 0;
            }
            pdfViewPager.setCurrentItem(pageNum);
            // Indexes are zero-based but shown one-based, so page 0 of 10 reads "1 / 10".
            txt_page.setText((pageNum+1) + " / " + adapter.getCount());
        }else{
            // Falls back to the manual in the system folder, opened in place without copying.
            if(isTsPdf(SYSTEM_TSMANUL_PATH)) {
                adapter = new PDFPagerAdapter(this, SYSTEM_SD_TSMANUL);
                pdfViewPager.setAdapter(adapter);
                pdfViewPager.setCurrentItem(0);
                txt_page.setText("1 / " + adapter.getCount());
            }else{
                pdfViewPager.setVisibility(View.GONE);
                txt_page.setVisibility(View.GONE);
                txt_nosms.setVisibility(View.VISIBLE);
            }
        }

        pdfViewPager.setPageTransformer(true, new ScaleInOutTransformer());
        pdfViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the current adapter, so the count stays right after the dialog swaps in a
                // new document.
                txt_page.setText((position+1) + " / " + adapter.getCount() );
                // Saved on every selection so the next launch reopens this page.
                mSettings.edit().putInt(PAGE_NUM, position).apply();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Copies TsManual.pdf from the first storage directory that has it into the external public
     * directory and opens the copy. If a copy fails, a toast is shown and the search goes on to
     * the next directory.
     */
    private void checkSDCardPath() {
        if( pathList.size() > 0 ) {
            for(int j = 0; j < pathList.size(); j++) {
                if( isTsPdf(pathList.get(j))) {
                    try {
                        FileUtils.copyFileToDirectory(new File("//" + pathList.get(j) + "//TsManual.pdf"),
                                new File("//" + AndroidDevices.EXTERNAL_PUBLIC_DIRECTORY));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Existence is checked because a copy exception is only logged, not rethrown.
                    if( (new File(SD_TSMANUL)).exists() ) {
                        adapter = new PDFPagerAdapter(this, SD_TSMANUL);
                        break;
                    }
                    else
                        Toast.makeText(MainActivity.this, R.string.FileFailure, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * True only when the directory exists and contains a file named TsManual.pdf.
     */
    private boolean isTsPdf(String path) {
        File file = new File(path);
        return  file.exists() && new File(path + "/TsManual.pdf").exists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the adapter once and drops the reference.
        if (adapter != null) {
            adapter.close();
            adapter = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


}
