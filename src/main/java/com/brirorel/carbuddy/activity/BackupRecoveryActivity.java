/*
 * Screen for backing up and restoring the app's data through DataBackup. Both actions first
 * request MANAGE_EXTERNAL_STORAGE with XXPermissions and do their work only inside the granted
 * callback; restore also needs a confirmation dialog first. A successful backup stores its time in
 * the "backup_date" key of the "data" preferences, and onCreate reads that key to append the last
 * backup time to the remark text.
 */
package com.brirorel.carbuddy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.brirorel.carbuddy.R;
import com.brirorel.carbuddy.utils.DataBackup;
import com.brirorel.carbuddy.utils.DateUtils;

import java.util.List;

public class BackupRecoveryActivity extends AppCompatActivity {

    private TableRow tr_backup,tr_recovery;
    private DataBackup dataBackup;
    private SharedPreferences pref;
    /**
     * Editor taken once from pref and reused by the backup callback to save the time stamp.
     */
    private SharedPreferences.Editor editor;
    private TextView tv_backup_remark,tv_backup_remark1,tv_backup_remark2;
    private CheckBox auto_backup;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_recovery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        tr_backup =findViewById(R.id.tr_backup);
        tr_recovery=findViewById(R.id.tr_recovery);

        tv_backup_remark=findViewById(R.id.tv_backup_remark);
        tv_backup_remark1=findViewById(R.id.tv_backup_remark1);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        dataBackup=new DataBackup(this);
        pref = getSharedPreferences("data", MODE_PRIVATE);
        editor = pref.edit();

        // An empty string, the default, means no backup has been recorded. The label is filled
        // only here, so a backup done on this screen appears in it the next time the activity is
        // created.
        if(!pref.getString("backup_date","").equals("")){
            tv_backup_remark.setText(getResources().getString(R.string.text_backup_remark1)+"，上次备份时间 "+pref.getString("backup_date",""));
        }else{
            tv_backup_remark.setText(R.string.text_backup_remark1);
        }
        tv_backup_remark1.setText(R.string.text_backup_remark2);


        tr_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The backup runs inside onGranted, after the user answers the permission prompt,
                // not right after this call returns.
                XXPermissions.with(BackupRecoveryActivity.this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // all is true only when every requested permission was granted;
                                // with the single permission asked here, that means storage access
                                // is available.
                                if (all) {
                                    if (dataBackup.doBackup()){
                                        Toast.makeText(BackupRecoveryActivity.this, "备份数据成功!", Toast.LENGTH_SHORT).show();
                                        // The time is saved only after doBackup reports success,
                                        // so a failed attempt keeps the previous date in
                                        // preferences.
                                        editor.putString("backup_date", DateUtils.getNowDateTime1());
                                        // apply writes the preference in the background without
                                        // blocking the callback.
                                        editor.apply();
                                    }else{
                                        Toast.makeText(BackupRecoveryActivity.this, "备份数据失败,请确认是否有存储权限！", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(BackupRecoveryActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                // never means the permission was denied permanently, so the prompt
                                // cannot be shown again and the user is sent to the system
                                // settings page for it instead.
                                if (never) {
                                    XXPermissions.startPermissionActivity(BackupRecoveryActivity.this, permissions);
                                } else {
                                    Toast.makeText(BackupRecoveryActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        tr_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restoring overwrites the car data, so a dialog asks first; the permission
                // request and doRestore run only from its positive button.
                AlertDialog.Builder dialog =new AlertDialog.Builder(BackupRecoveryActivity.this);
                dialog.setTitle("删除");
                dialog.setMessage("车辆数据将被覆盖，确定要恢复？");
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        XXPermissions.with(BackupRecoveryActivity.this)
                                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                .request(new OnPermissionCallback() {
                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            // A false result from doRestore only shows the failure
                                            // toast; nothing else on this screen changes.
                                            if(dataBackup.doRestore()){
                                                Toast.makeText(BackupRecoveryActivity.this, "恢复数据成功!", Toast.LENGTH_SHORT).show();
                                            }else{
                                                Toast.makeText(BackupRecoveryActivity.this, "恢复数据失败,请确认是否有存储权限！", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(BackupRecoveryActivity.this, "没有权限!", Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onDenied(List<String> permissions, boolean never) {
                                        if (never) {
                                            XXPermissions.startPermissionActivity(BackupRecoveryActivity.this, permissions);
                                        } else {
                                            Toast.makeText(BackupRecoveryActivity.this, "获取权限失败!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    }
                });
                // The negative button has an empty handler, so the dialog just closes.
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Only the toolbar home arrow is handled here; it acts like the back button.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true tells the framework the home item was consumed.
        return true;
    }

}
