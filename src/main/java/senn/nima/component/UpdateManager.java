package senn.nima.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import senn.nima.MApplication;
import senn.nima.R;
import senn.nima.helper.AppContext;

/**
 * Checks a server for a newer app version, then shows either an update dialog or a no-update
 * toast. CheckVersion fetches a JSON array on a background thread, copies the first entry into the
 * fields and compares its version number with MApplication.currentVersionNumber. It then signals
 * one of two Handlers, which build the UI from those same fields. The Handlers bind to the Looper
 * of the thread that constructs this object, so construct it on the main thread.
 */
public class UpdateManager {
    /**
     * The worker thread writes these fields before it sends a message, and the handlers read them
     * afterwards.
     */
    private int newCurrentVersionNumber = 1;
    private int newMustUpdate = 0;
    private String newCurrentVersion;
    private String newCurrentVersionNote;
    private String latestApkUrl;
    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    public void CheckVersion(final boolean prompt) {
        new Thread() {
            public void run() {
                try {
                    // Any failure, such as a null body, JSON that is not an array or a non-numeric
                    // currentVersionNumber, is caught and nothing is shown.
                    String strvalue = Common.GetDownload(Api.getAndroidUpdateInfoUrl());
                    JSONArray array = new JSONArray(strvalue);
                    if (array.length() > 0) {
                        JSONObject obj = array.getJSONObject(0);
                        newCurrentVersionNumber = Integer.parseInt(obj.getString("currentVersionNumber"));
                        newCurrentVersion = obj.getString("currentVersion");
                        // mustUpdate is optional and defaults to 0; only the value 1 makes the
                        // dialog forced.
                        newMustUpdate = obj.optInt("mustUpdate", 0);
                        newCurrentVersionNote = obj.getString("currentVersionNote");
                        latestApkUrl = obj.getString("latestApkUrl");

                        if (newCurrentVersionNumber > MApplication.currentVersionNumber) {
                            UpdateNewVersion.sendEmptyMessage(0);
                        } else if (prompt) {
                            NoVersionShow.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private Handler UpdateNewVersion = new Handler() {
        public void handleMessage(Message msg) {
            boolean force = newMustUpdate == 1;
            Dialog mDialog = CreateDialog(mContext, newCurrentVersion, newCurrentVersionNote, force, latestApkUrl);
            mDialog.show();
        }
    };

    private Handler NoVersionShow = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * @param newVersion 新版本号
     * @param versionNote 内容
     * @param force   true/false 强制还是提示更新
     * @param apkPath apk地址
     * @return 返回一个对话框
     */
    public Dialog CreateDialog(Context context, String newVersion, String versionNote, final boolean force, String apkPath) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_update, null);
        // dialog view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);
        // content
        TextView tipTextView = (TextView) v.findViewById(R.id.tvMessage);
        TextView title = (TextView) v.findViewById(R.id.tvTitle);
        title.setText("有新版本" + newVersion);
        tipTextView.setText(versionNote);

        Button btnCancel = (Button) v.findViewById(R.id.btn_cancel);
        Button btnOk = (Button) v.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The OK button opens the store only when external storage is mounted; otherwise
                // the tap does nothing.
                if (FilesHelper.existSDcard()) {
                    gotoMarket();
                }
            }
        });

        final Dialog updateDialog = new Dialog(context, R.style.share_dialog);
        // Neither back nor an outside tap closes the dialog, so a forced update, whose Cancel
        // button is hidden below, cannot be dismissed.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        // The content is the dialog_view child found in the inflated view, not the inflated root
        // itself.
        updateDialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        updateDialog.getWindow().setWindowAnimations(R.style.window_dialog_dismiss);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateDialog.dismiss();
            }
        });

        if (force) {
            btnCancel.setVisibility(View.GONE);
        }

        return updateDialog;
    }

    /**
     * 跳转至应用市场
     */
    private void gotoMarket() {
        Uri uri = Uri.parse("market://details?id=senn.nima");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is needed when startActivity is called on a context that is not
        // an Activity; the chooser gets the same flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent chooser = Intent.createChooser(intent, AppContext.getContext().getString(R.string.title_choose_market));
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // 只有一个市场可处理时直接打开，否则弹出选择框
        if (AppContext.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 1)
            AppContext.getContext().startActivity(intent);
        else
            AppContext.getContext().startActivity(chooser);
    }
}
