package com.brirorel.carbuddy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brirorel.carbuddy.utils.FileUtils;

import java.io.File;

/**
 * Shows one record photo, the "picName" extra under <SD>/carbuddy/img/, fitted to the screen. Back
 * closes it.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);
        Glide.with(this).load(new File(FileUtils.getSDPath() + "/carbuddy/img/" + getIntent().getStringExtra("picName"))).into(imageView);
    }
}
