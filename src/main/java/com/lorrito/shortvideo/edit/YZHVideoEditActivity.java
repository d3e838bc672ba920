/* Stand-in for the video editor, whose engine is not available here: it shows TimelineData and returns its clips. */
package com.lorrito.shortvideo.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.accumulus.hwsvplugin.R;
import com.lorrito.shortvideo.utils.dataInfo.ClipInfo;
import com.lorrito.shortvideo.utils.dataInfo.TimelineData;

import java.util.ArrayList;

public class YZHVideoEditActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);
        // TimelineData is one process-wide instance, so it must be filled before this activity
        // starts. The paths are read once here, so later timeline changes don't reach the result.
        TimelineData timelineData = TimelineData.instance();
        ArrayList<String> filePaths = new ArrayList<>();
        for (ClipInfo clipInfo : timelineData.getClipInfoData()) filePaths.add(clipInfo.getFilePath());
        ((TextView) findViewById(R.id.tvTimelineInfo)).setText(TextUtils.join("\n", filePaths)
                + "\n比例: " + timelineData.getMakeRatio() + "\n分辨率: " + timelineData.getVideoResolution());
        findViewById(R.id.btnEditDone).setOnClickListener(v -> {
            // Returns RESULT_OK with the paths under file_paths, the same key CropActivity uses.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("file_paths", filePaths));
            finish();
        });
    }
}
