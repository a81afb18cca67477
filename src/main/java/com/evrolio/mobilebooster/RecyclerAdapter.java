/*
 * Fills a RecyclerView with one row per ApplicationInfo, each showing the app label (shortened
 * past ten characters), the size of its APK file and its icon. The four typefaces are loaded once
 * in the constructor and reused by every bind, and the PackageManager taken from the context there
 * serves all label and icon lookups. The size helpers at the end work on their own: getApkSize
 * feeds the row's size text, while getDirSize and readableFileSize work from a File or a byte
 * count.
 */
package com.evrolio.mobilebooster;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private List<ApplicationInfo> appsList = null;
	Context c;
    private PackageManager packageManager;
    private Typeface robotoCRegular, robotoCLight, robotoLight, robotoRegular;

    public RecyclerAdapter(Context c, List<ApplicationInfo> appsList) {
        this.appsList = appsList;
		this.c = c;
        // Kept in a field so each bind can load labels and icons without fetching the manager
        // again.
        packageManager = c.getPackageManager();
        
        robotoCRegular = Typeface.createFromAsset(c.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(c.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(c.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_row, parent, false);
        return new ViewHolder(view);
    }
	
    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        ApplicationInfo item = appsList.get(position);

		holder.textLabelApp.setTypeface(robotoCRegular);
		holder.textSizeApp.setTypeface(robotoLight);

        String Label = "";
		// Labels longer than ten characters are cut to their first ten plus "...", so "Calculator
		// Pro" (14 characters) becomes "Calculator...".
		if(item.loadLabel(packageManager).length() > 10){
			Label = Label + item.loadLabel(packageManager);
			Label = Label.substring(0, 10);
			Label = Label + "...";
		}else{		
			Label = Label + item.loadLabel(packageManager);
		}
        holder.textLabelApp.setText(Label);
        holder.textSizeApp.setText(getApkSize(item.packageName));
        holder.imageApp.setImageDrawable(item.loadIcon(packageManager));
		
		android.os.Process.getUidForName(item.processName);
		
    }
	
    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != appsList ? appsList.size() : 0);
    }

    /**
     * Holds the three row views, looked up once per inflated row so binding does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textLabelApp;
        private final TextView textSizeApp;
        private final ImageView imageApp;

        public ViewHolder(View view) {
            super(view);

            textLabelApp = view.findViewById(R.id.textLabelApp);
            textSizeApp = view.findViewById(R.id.textSizeApp);
            imageApp = view.findViewById(R.id.imageApp);
        }
    }
	
	int lastPosition = -1;
    
    /**
     * Returns the APK size in mebibytes with two decimals plus "MB", for example 5,242,880 bytes /
     * 1,048,576 gives "5.00MB"; returns null when the package is not installed. String.format uses
     * the default locale, so the decimal separator can be a comma.
     */
    public String getApkSize(String packageName){
	    PackageManager packageManager = c.getPackageManager();
        String sizeText = null;
        float bytesPerMegabyte = 1048576;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            float apkLength = new File(applicationInfo.publicSourceDir).length() / bytesPerMegabyte;
            // Never show an empty size
            if(apkLength <= 0){
                apkLength = 1;
            }
            sizeText = String.format("%.2f", apkLength);
            sizeText += "MB";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sizeText;
    }
	
	public  long getDirSize(File dir) {
        long size = 0;
        // Recurses into subdirectories and adds the length of each plain file, so the result is
        // the total bytes under dir.
        for (File file : dir.listFiles()) {
            if (file != null && file.isDirectory()) {
                size += getDirSize(file);
            } else if (file != null && file.isFile()) {
                size += file.length();
            }
        }
        return size;
    }
	
	public static String readableFileSize(long size) {
        if(size <= 0) return "0 Bytes";
        final String[] units = new String[] { "Bytes", "kB", "MB", "GB", "TB" };
        // Picks the power of 1024 below the size: 1,572,864 bytes gives log base 1024 of about
        // 2.06, truncated to 2, so 1,572,864 / 1024² = 1.5 and the result is "1.5 MB".
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
