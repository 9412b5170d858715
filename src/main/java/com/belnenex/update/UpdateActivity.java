package com.belnenex.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * Shows the update details and downloads on OK. It finishes with RESULT_OK and the file URI, or
 * with RESULT_CANCELED on cancel or failure.
 */
public class UpdateActivity extends AppCompatActivity implements View.OnClickListener {

    private Downloader downloader;
    private ServerInfo serverInfo;
    private boolean autoOpen;
    private TextView updateInfoText;
    private TextView versionInfoText;
    private ViewGroup updateInfoView;
    private ViewGroup progressView;
    private TextView progressText;
    private ProgressBar progressBar;
    private Button okButton;
    private Button cancelButton;
    private Button backgroundButton;

    private void startDownload() {
        downloader.start(this, serverInfo, new DownloadListener() {
            @Override
            public void onProgress(int position, int max) {
                updateProgress(position, max);
            }

            @Override
            public void onError(DownloadError error) {
                UpdateUtils.toast(getApplicationContext(), R.string.update_download_file_failed, error.getMessage());
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onSuccess(File file) {
                UpdateUtils.log("downloadSuccess, file = " + file);
                if (autoOpen) {
                    // With silent install, only the path is stored and the activity stays open.
                    // For request 1001, onActivityResult later reads this path, opens the file and
                    // finishes.
                    if (UpdateUtils.isSilentInstallEnabled(UpdateActivity.this)) {
                        serverInfo.setFilePath(file.getAbsolutePath());
                        return;
                    } else {
                        if (!UpdateUtils.openFile(getApplicationContext(), file)) {
                            UpdateUtils.toast(getApplicationContext(), R.string.update_open_file_failed);
                        }
                    }
                }
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }

    private void bindViews() {
        updateInfoView = findViewById(R.id.vg_update_info);
        progressView = findViewById(R.id.vg_update_progress);
        versionInfoText = findViewById(R.id.tv_update_version_info);
        updateInfoText = findViewById(R.id.tv_update_info);
        progressText = findViewById(R.id.tv_update_progress);
        progressBar = findViewById(R.id.pb_update_progress);
        okButton = findViewById(R.id.btn_update_ok);
        cancelButton = findViewById(R.id.btn_update_cancel);
        backgroundButton = findViewById(R.id.btn_update_background);
    }

    private int getLayoutId() {
        return R.layout.activity_update;
    }

    private void initData() {
        downloader = Downloader.getInstance();
        serverInfo = getIntent().getParcelableExtra("server_info");
        // A missing extra means the file is opened automatically.
        autoOpen = getIntent().getBooleanExtra("download_auto_open", true);
        UpdateUtils.log("onCreate, " + this + ", " + serverInfo + ", autoOpen = " + autoOpen);

        String title = getIntent().getStringExtra("update_title");
        // The "server_info" extra is required, because it is used here and in initViews without a
        // null check. A non-empty "update_title" extra overrides the server title.
        setTitle(TextUtils.isEmpty(title) ? serverInfo.getTitle() : title);

        setFinishOnTouchOutside(false);
        UpdateUtils.setupActivity(this);
    }

    private void initViews() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);

        versionInfoText.setText(getString(R.string.update_version_info, serverInfo.getVersion(), serverInfo.getSize(), serverInfo.getReleaseDate()));
        updateInfoText.setText(getString(R.string.update_info, serverInfo.getDescription()));
        if (serverInfo.isForceUpdate()) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private void updateProgress(int position, int max) {
        // Only the first progress callback switches the layout to progress mode and sets the bar's
        // maximum. Later calls update only the text and the bar, so a changed max is not applied.
        if (!progressView.isShown()) {
            updateInfoView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            backgroundButton.setVisibility(View.VISIBLE);
            progressBar.setMax(max);
        }
        // For example, 1048576 of 5242880 bytes shows as roughly "1.0 MB / 5.2 MB", depending on
        // locale.
        String progress = UpdateUtils.format("%s / %s", Formatter.formatFileSize(this, position), Formatter.formatFileSize(this, max));
        progressText.setText(progress);
        progressBar.setProgress(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String file = serverInfo.getFilePath();
        UpdateUtils.log("onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode + ", file = " + file);
        switch (requestCode) {
            case 1001:
                if (!TextUtils.isEmpty(file) && !UpdateUtils.openFile(getApplicationContext(), new File(file))) {
                    UpdateUtils.toast(getApplicationContext(), R.string.update_open_file_failed);
                }
                Intent intent = new Intent();
                intent.setData(Uri.fromFile(new File(file)));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_update_ok) {
            startDownload();
        } else if (id == R.id.btn_update_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_update_background) {
            // The activity is not finished here, so no result is set until the download ends.
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Views must be bound before initViews. initData must also run first, because initViews
        // reads serverInfo.
        bindViews();

        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateUtils.log("onDestroy, " + this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UpdateUtils.log("onStart, " + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UpdateUtils.log("onStop, " + this);
    }

}
