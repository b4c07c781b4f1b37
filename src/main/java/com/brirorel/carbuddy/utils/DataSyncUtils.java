/*
 * Keeps the app's local LitePal records in step with a sync server over HTTP and moves record
 * photos in both directions. The per-record put methods post one entity as JSON to an add or edit
 * endpoint, send a deletion as an edit with sync_status 2, and on a failed deletion queue a
 * DeleteObj row. putData uploads all pending rows plus that queue in one request and then marks
 * what it sent. getData downloads the server's records and passes them to syncObject, which
 * deletes, overwrites newer ones or inserts, then starts downPics for photos. All outcomes are
 * handled in OkHttp callbacks after the calling method returns; the shared state is the local
 * database, namely the sync_status and sync_datetime columns and the DeleteObj table.
 */
package com.brirorel.carbuddy.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirorel.carbuddy.model.Car;
import com.brirorel.carbuddy.model.DeleteObj;
import com.brirorel.carbuddy.model.Dimension;
import com.brirorel.carbuddy.model.FeedBack;
import com.brirorel.carbuddy.model.Master;
import com.brirorel.carbuddy.model.MultiType;
import com.brirorel.carbuddy.model.ResMessage;
import com.brirorel.carbuddy.model.Site;
import com.brirorel.carbuddy.model.Station;
import com.brirorel.carbuddy.model.Warn;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.litepal.LitePal;

/**
 * Every method is static and builds its own Gson, so calls share no parser state and need no setup
 * or call order beyond what each method states.
 */
public class DataSyncUtils {

    static ResMessage resMessage = new ResMessage();

    //上传用户车辆信息
    public static void putUsrCar(final Context context,String usrId, final Car car, String operation){
        // Starts from the add endpoint, so an operation other than add, edit or del is posted as
        // an add; operation must not be null, because a switch on a null String throws
        // NullPointerException. The user id becomes the last path segment.
        String pathUrl = "http://sync.example/datasync/"+"add_car/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_car/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_car/"+usrId;
                break;
            case "del":
                // A deletion goes to the edit endpoint with sync_status 2 and a fresh
                // sync_datetime, set on the caller's own Car before serialization; syncObject
                // treats the same status 2 as a delete when the record later comes back from the
                // server.
                car.setSync_status(2);
                car.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_car/"+usrId;
                break;
        }
        // No form parameters are sent; the whole Car is the JSON body. Only exceptions thrown
        // while starting the request reach the catch below, and the result arrives through the
        // callback after this method has returned.
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            HttpUtil.doPost(pathUrl, params, gson.toJson(car), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        // The queued DeleteObj keeps just the uuid and a type tag; putData later
                        // sends every queued row under the del key and deletes them once the
                        // server reports success.
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(car.getUuid());
                        deleteObj.setType("car");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full; an empty body makes Gson return null, and then
                    // nothing is written locally, not even a queued deletion for del.
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null){
                        if(resMessage.getType() == ResMessage.Type.success){
                            // A fresh Car with only sync_status set lets updateAll write just that
                            // column to each row with the matching uuid; when no such row exists
                            // the update matches nothing.
                            Car usrCar = new Car();
                            usrCar.setSync_status(9);
                            usrCar.updateAll("uuid = ?",car.getUuid());
                        }else{
                            // A non-success reply is handled like a network failure, but only a
                            // deletion is queued; a rejected add or edit leaves the local row's
                            // status as it was.
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(car.getUuid());
                                deleteObj.setType("car");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传用户保养维修信息
    public static void putUsrMr(final Context context,String usrId, final Master master, String operation){
        // Same flow as putUsrCar for a Master record, using the mr endpoints and the mr type tag
        // in the deletion queue.
        String pathUrl = "http://sync.example/datasync/"+"add_mr/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_mr/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_mr/"+usrId;
                break;
            case "del":
                // Marked on the caller's Master before serializing, so the server sees status 2 on
                // the edit endpoint.
                master.setSync_status(2);
                master.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_mr/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            // Only the single Master is posted; its MultiType rows travel separately through
            // putUsrMtype or putData.
            HttpUtil.doPost(pathUrl, params, gson.toJson(master), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(master.getUuid());
                        deleteObj.setType("mr");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            // Success marks every Master row with this uuid through a fresh
                            // instance that carries only the status.
                            Master usrMr = new Master();
                            usrMr.setSync_status(9);
                            usrMr.updateAll("uuid = ?",master.getUuid());
                        }else{
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(master.getUuid());
                                deleteObj.setType("mr");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传保养维修多选类别
    public static void putUsrMtype(final Context context, String usrId, final String mr_uuid, List<MultiType> list, final String operation){
        // Posts a list of MultiType rows that belong to one Master, given by mr_uuid, as a JSON
        // array; an empty list posts an empty array. The same add, edit and del routing as the
        // single-record methods applies.
        String pathUrl = "http://sync.example/datasync/"+"add_mtype/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_mtype/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_mtype/"+usrId;
                break;
            case "del":
                // Each element gets status 2 and its own timestamp; the list is changed in place,
                // so the caller sees the marked elements afterwards.
                for (int i=0; i<list.size();i++){
                    MultiType temp = list.get(i);
                    temp.setSync_status(2);
                    temp.setSync_datetime(DateUtils.getNowDateTime());
                    list.set(i,temp);
                }
                pathUrl = "http://sync.example/datasync/"+"edit_mtype/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            // Failures and non-success replies queue nothing here, unlike the single-record
            // methods, so a del that does not reach the server is not sent again through
            // DeleteObj.
            HttpUtil.doPost(pathUrl, params, gson.toJson(list), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            // Success marks every MultiType row with this mr_uuid, including rows
                            // that were not in the posted list.
                            MultiType temp = new MultiType();
                            temp.setSync_status(9);
                            temp.updateAll("mr_uuid = ?",mr_uuid);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传用户提醒
    public static void putUsrWarn(final Context context,String usrId, final Warn warn, String operation){
        // Same flow as putUsrCar for a Warn record, with the warn endpoints and the warn tag for
        // queued deletions.
        String pathUrl = "http://sync.example/datasync/"+"add_warn/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_warn/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_warn/"+usrId;
                break;
            case "del":
                // The deletion marks go on the caller's Warn before it is turned into JSON.
                warn.setSync_status(2);
                warn.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_warn/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            HttpUtil.doPost(pathUrl, params, gson.toJson(warn), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(warn.getUuid());
                        deleteObj.setType("warn");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            Warn usrWarn = new Warn();
                            usrWarn.setSync_status(9);
                            usrWarn.updateAll("uuid = ?",warn.getUuid());
                        }else{
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(warn.getUuid());
                                deleteObj.setType("warn");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传充电站信息
    public static void putUsrStation(final Context context,String usrId, final Station station, String operation){
        // Same flow as putUsrCar for a Station record, with the station endpoints and the station
        // tag for queued deletions.
        String pathUrl = "http://sync.example/datasync/"+"add_station/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_station/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_station/"+usrId;
                break;
            case "del":
                // Marked on the caller's Station, so the status 2 is part of the posted body.
                station.setSync_status(2);
                station.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_station/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            HttpUtil.doPost(pathUrl, params, gson.toJson(station), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(station.getUuid());
                        deleteObj.setType("station");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            Station usrStation = new Station();
                            usrStation.setSync_status(9);
                            usrStation.updateAll("uuid = ?",station.getUuid());
                        }else{
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(station.getUuid());
                                deleteObj.setType("station");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传场地设施信息
    public static void putUsrSite(final Context context,String usrId, final Site site, String operation){
        // Same flow as putUsrCar for a Site record, with the site endpoints and the site tag for
        // queued deletions.
        String pathUrl = "http://sync.example/datasync/"+"add_site/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_site/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_site/"+usrId;
                break;
            case "del":
                // Marked on the caller's Site before serialization, as in the other del branches.
                site.setSync_status(2);
                site.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_site/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            HttpUtil.doPost(pathUrl, params, gson.toJson(site), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(site.getUuid());
                        deleteObj.setType("site");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            Site usrSite = new Site();
                            usrSite.setSync_status(9);
                            usrSite.updateAll("uuid = ?",site.getUuid());
                        }else{
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(site.getUuid());
                                deleteObj.setType("site");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传公路黑点信息
    public static void putUsrDimension(final Context context,String usrId, final Dimension dimension, String operation){
        // Same flow as putUsrCar for a Dimension record, with the dimension endpoints and the
        // dimension tag for queued deletions.
        String pathUrl = "http://sync.example/datasync/"+"add_dimension/"+usrId;
        switch (operation){
            case "add":
                pathUrl = "http://sync.example/datasync/"+"add_dimension/"+usrId;
                break;
            case "edit":
                pathUrl = "http://sync.example/datasync/"+"edit_dimension/"+usrId;
                break;
            case "del":
                // Marked on the caller's Dimension before serialization, as in the other del
                // branches.
                dimension.setSync_status(2);
                dimension.setSync_datetime(DateUtils.getNowDateTime());
                pathUrl = "http://sync.example/datasync/"+"edit_dimension/"+usrId;
                break;
        }
        Map<String, Object> params = new HashMap<>();
        final Gson gson = new Gson();
        try {
            HttpUtil.doPost(pathUrl, params, gson.toJson(dimension), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //上传失败后将删除数据保存到待执行列表
                    if (operation.equals("del")) {
                        DeleteObj deleteObj = new DeleteObj();
                        deleteObj.setUuid(dimension.getUuid());
                        deleteObj.setType("dimension");
                        deleteObj.save();
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            Dimension usrDimension = new Dimension();
                            usrDimension.setSync_status(9);
                            usrDimension.updateAll("uuid = ?",dimension.getUuid());
                        }else{
                            if (operation.equals("del")) {
                                DeleteObj deleteObj = new DeleteObj();
                                deleteObj.setUuid(dimension.getUuid());
                                deleteObj.setType("dimension");
                                deleteObj.save();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //上传照片
    public static void putPics(final Context context,List<String> list){
        // Starts one independent upload per local path; nothing waits for them, so the method
        // returns before any upload ends and reports no overall result, only log lines per file.
        for(final String file:list){
            HttpUtil.imageUpLoad("http://sync.example/uploadPic",file, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("res",file+" 上传失败");
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String result = response.body().string();
                    ResMessage resMessage = new Gson().fromJson(result, ResMessage.class);
                    // A reply whose type is not success is not logged, so only successes and
                    // transport failures show in the log.
                    if (resMessage.getType() == ResMessage.Type.success) {
                        Log.i("res",file+" 上传成功");
                    }
                }
            });
        }

    }

    //下载照片
    public static void downPics(final Context context, List<String> list){
        // Each name is checked against the img directory before any download; a name like ../a.jpg
        // resolves outside it and is skipped, as is an empty name, which resolves to the directory
        // itself.
        for(final String file:list){
            if (!isInDir(new File(FileUtils.getSDPath()+"/carbuddy/img/"),
                    new File(FileUtils.getSDPath()+"/carbuddy/img/"+file))) {
                Log.i("res",file+" 文件名无效");
                continue;
            }
            // The remote address is built from the same name that passed the check, so local and
            // remote names match.
            String fileUri = "http://sync.example/images/pics/"+file;
            //将图片下载保存到指定文件夹
            Glide.with(context)
                    .asFile()
                    .load(fileUri)
                    .into(new CustomTarget<File>() {
                        // Glide downloads into its own cache and hands back that cache file; the
                        // copy below puts it under the checked name in the img directory.
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            Log.i("文件名",FileUtils.getSDPath()+"/carbuddy/img/"+file);
                            //已经下载好了文件，可以进行其他操作
                            FileUtils.makeDir(new File(FileUtils.getSDPath()+"/carbuddy/img/"));
                            FileUtils.copy(resource, new File(FileUtils.getSDPath()+"/carbuddy/img/"+file));
                        }
                        // Nothing from the resource is kept after the copy, so clearing needs no
                        // work.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            // 清除资源时的回调
                        }
                    });
        }
    }


    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links, and requires
     * the target to start with the directory path plus a separator. Example: with dir
     * <sd>/carbuddy/img, a.jpg gives <sd>/carbuddy/img/a.jpg and passes, while ../a.jpg gives
     * <sd>/carbuddy/a.jpg and fails. The separator also stops a sibling such as img2/a.jpg from
     * matching.
     */
    private static boolean isInDir(File dir, File target){
        try {
            String base = dir.getCanonicalPath();
            String path = target.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            // An IOException while resolving either path counts as outside, so the caller skips
            // that file.
            return false;
        }
    }

    //用户反馈
    public static void putUsrFeedback(Context context, FeedBack feedBack){
        // Sends the feedback once with no user id in the path; a failure is dropped, and the reply
        // is only closed, which releases the connection without reading the body.
        Map<String, Object> params = new HashMap<>();
        String url = "http://sync.example/datasync/add_feedback";
        Gson gson = new Gson();
        try {
            HttpUtil.doPost(url, params, gson.toJson(feedBack), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将信息上传
    public static void putData(Context context,String usrId){
        // Uploads the pending rows of all seven record types plus the deletion queue in one JSON
        // object keyed car, master, dimension, multiType, site, station, warn and del.
        String url = "http://sync.example/datasync/put/"+usrId;
        //将待同步数据转换为JSON
        Map<String, Object> postData = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        Gson gson = new Gson();
        //上传后只标记此刻之前修改的数据，上传途中的修改留待下次上传
        String sent = DateUtils.getNowDateTime();
        // Only rows with sync_status below 2 are read, so rows at 2 or at 9 are left out of the
        // upload.
        postData.put("car", LitePal.where("sync_status < 2").find(Car.class));
        postData.put("master", LitePal.where("sync_status < 2").find(Master.class));
        postData.put("dimension", LitePal.where("sync_status < 2").find(Dimension.class));
        postData.put("multiType", LitePal.where("sync_status < 2").find(MultiType.class));
        postData.put("site", LitePal.where("sync_status < 2").find(Site.class));
        postData.put("station", LitePal.where("sync_status < 2").find(Station.class));
        postData.put("warn", LitePal.where("sync_status < 2").find(Warn.class));
        //创建待删除任务
        List<DeleteObj> dels = LitePal.findAll(DeleteObj.class);
        postData.put("del", dels);

        try {
            // A failed upload changes nothing, so the same rows and deletions are sent again on
            // the next call.
            HttpUtil.doPost(url, params, gson.toJson(postData), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    ResMessage resMessage = gson.fromJson(result, new TypeToken<ResMessage>(){}.getType());
                    if(resMessage!=null) {
                        if (resMessage.getType() == ResMessage.Type.success) {
                            ContentValues values = new ContentValues();
                            values.put("sync_status",9);
                            // The filter repeats the status test and adds the time bound; a row
                            // with a null sync_datetime is also marked. All seven tables are
                            // updated in turn with the same values and bound.
                            String sentRows = "sync_status < 2 and (sync_datetime is null or sync_datetime <= ?)";
                            LitePal.updateAll(Car.class,values,sentRows,sent);
                            LitePal.updateAll(Master.class,values,sentRows,sent);
                            LitePal.updateAll(Dimension.class,values,sentRows,sent);
                            LitePal.updateAll(MultiType.class,values,sentRows,sent);
                            LitePal.updateAll(Site.class,values,sentRows,sent);
                            LitePal.updateAll(Station.class,values,sentRows,sent);
                            LitePal.updateAll(Warn.class,values,sentRows,sent);
                            // Each captured DeleteObj is removed one by one only after the success
                            // reply, so a failed or rejected upload keeps the whole queue.
                            for (DeleteObj del : dels) {
                                del.delete();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //将 JSON转换为对象，并保存或更新到相关实体类
    public static void syncObject(final Context context, String json) {
        // Parses the whole reply into a generic map first, then handles each known key in a fixed
        // order: car, master, warn, dimension, multiType, site, station; a key that is absent is
        // skipped.
        Gson gson = new Gson();
        Map<String,Object> jsonMap = new HashMap<>();
        // One try covers every section, so the first exception, such as a ParseException from an
        // unreadable sync_datetime or a cast failure on an unexpected shape, stops all remaining
        // items and sections, while earlier database writes stay.
        try {
            jsonMap = gson.fromJson(json, new TypeToken<Map<String, Object>>(){}.getType());
            //同步车辆
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            List<Map<String,Object>> list;
            // The cast is unchecked; a value that is not a list fails here and ends the whole sync
            // through the catch.
            list = (List<Map<String, Object>>) jsonMap.get("car");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // After the first parse each element is a generic map; turning it back into
                    // JSON and parsing that as Car maps it onto the entity fields.
                    Car car = gson.fromJson(gson.toJson(temp), Car.class);
                    //判断删除条目
                    if(car.getSync_status()==2){
                        // A server row with status 2 deletes the local row by uuid and is never
                        // saved; when no local row matches, nothing is deleted.
                        LitePal.deleteAll(Car.class, " uuid = ?", car.getUuid());
                    }else {
                        Car car_temp = LitePal.where("uuid = ?", car.getUuid()).findFirst(Car.class);
                        if(car_temp != null) {
                            // Both stamps are read with the yyyyMMddHHmmss pattern; after is
                            // strict, so an equal stamp keeps the local row and only a strictly
                            // newer remote row overwrites it.
                            Date c = sdf.parse(car.getSync_datetime());
                            Date ctemp = sdf.parse(car_temp.getSync_datetime());
                            //对比更新时间，近时保存
                            if (c.after(ctemp)) {
                                // The stored copy is marked 9 and restamped with the local current
                                // time, so putData skips it and a later download of the same row
                                // wins only if its stamp passes this new one.
                                car.setSync_status(9);
                                car.setSync_datetime(DateUtils.getNowDateTime());
                                car.updateAll("uuid = ?", car.getUuid());
                            }
                        }else {
                            // A uuid not present locally is inserted as a new row with the same
                            // status and fresh stamp.
                            car.setSync_status(9);
                            car.setSync_datetime(DateUtils.getNowDateTime());
                            car.save();
                        }
                    }
                }
            }
            //同步维修保养信息,并将相应的维修类别信息删除
            list = (List<Map<String, Object>>) jsonMap.get("master");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // Same delete, compare or insert steps as for Car, with photo downloads and
                    // category clearing added.
                    Master master = gson.fromJson(gson.toJson(temp), Master.class);
                    //判断删除条目
                    if(master.getSync_status()==2){
                        LitePal.deleteAll(Master.class, " uuid = ?", master.getUuid());
                    }else {

                        Master master_temp = LitePal.where("uuid = ?", master.getUuid()).findFirst(Master.class);
                        if (master_temp != null) {
                            Date c = sdf.parse(master.getSync_datetime());
                            Date ctemp = sdf.parse(master_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                master.setSync_status(9);
                                master.setSync_datetime(DateUtils.getNowDateTime());
                                master.updateAll("uuid = ?", master.getUuid());
                                //下载记录中的照片
                                if(!TextUtils.isEmpty(master.getPhotos())){
                                    // Photos holds comma separated file names; each goes through
                                    // downPics, which checks and downloads it in the background
                                    // without blocking this loop.
                                    downPics(context, CommUtils.stringToList(master.getPhotos(),","));
                                }
                                //若为维修或者保养，将对应维修保养大类删除
                                if (master.getClassify().equals("repair")|master.getClassify().equals("upkeep")) {
                                    // Category rows of this record are cleared only on the update
                                    // path; because the multiType section runs after this one,
                                    // rows for it in the same reply are then saved again as new,
                                    // while rows the reply lacks stay removed.
                                    LitePal.deleteAll(MultiType.class, " mr_uuid = ?", master.getUuid());
                                }
                            }
                        } else {
                            master.setSync_status(9);
                            master.setSync_datetime(DateUtils.getNowDateTime());
                            // A newly inserted record does not clear any MultiType rows; its
                            // categories arrive through the multiType section.
                            master.save();
                            //下载记录中的照片
                            if(!TextUtils.isEmpty(master.getPhotos())){
                                downPics(context, CommUtils.stringToList(master.getPhotos(),","));
                            }
                        }
                    }
                }
            }
            //同步提醒,判断uuid是否存在
            list = (List<Map<String, Object>>) jsonMap.get("warn");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // Warn rows follow the same delete, compare or insert steps as Car.
                    Warn warn = gson.fromJson(gson.toJson(temp), Warn.class);
                    //判断删除条目
                    if(warn.getSync_status()==2){
                        LitePal.deleteAll(Warn.class, " uuid = ?", warn.getUuid());
                    }else {
                        Warn warn_temp = LitePal.where("uuid = ?", warn.getUuid()).findFirst(Warn.class);
                        if (warn_temp != null) {
                            Date c = sdf.parse(warn.getSync_datetime());
                            Date ctemp = sdf.parse(warn_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                warn.setSync_status(9);
                                warn.setSync_datetime(DateUtils.getNowDateTime());
                                warn.updateAll("uuid = ?", warn.getUuid());
                            }
                        } else {
                            warn.setSync_status(9);
                            warn.setSync_datetime(DateUtils.getNowDateTime());
                            warn.save();
                        }
                    }
                }
            }
            //公路黑点
            list = (List<Map<String, Object>>) jsonMap.get("dimension");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // Dimension rows follow the same delete, compare or insert steps as Car.
                    Dimension dimension = gson.fromJson(gson.toJson(temp), Dimension.class);
                    //判断删除条目
                    if(dimension.getSync_status()==2){
                        LitePal.deleteAll(Dimension.class, " uuid = ?", dimension.getUuid());
                    }else {
                        Dimension dimension_temp = LitePal.where("uuid = ?", dimension.getUuid()).findFirst(Dimension.class);
                        if (dimension_temp != null) {
                            Date c = sdf.parse(dimension.getSync_datetime());
                            Date ctemp = sdf.parse(dimension_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                dimension.setSync_status(9);
                                dimension.setSync_datetime(DateUtils.getNowDateTime());
                                dimension.updateAll("uuid = ?", dimension.getUuid());
                            }
                        } else {
                            dimension.setSync_status(9);
                            dimension.setSync_datetime(DateUtils.getNowDateTime());
                            dimension.save();
                        }
                    }
                }
            }
            //同步保养维修类别信息(除了维修与保养大类外，可以判断uuid是否存在)
            list = (List<Map<String, Object>>) jsonMap.get("multiType");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // MultiType rows are matched by their own uuid, so rows cleared by the master
                    // section above find no match and are inserted.
                    MultiType multiType = gson.fromJson(gson.toJson(temp), MultiType.class);
                    //判断删除条目
                    if(multiType.getSync_status()==2){
                        // A deleted category is removed by its own uuid, not by mr_uuid, so only
                        // that one row goes.
                        LitePal.deleteAll(MultiType.class, " uuid = ?", multiType.getUuid());
                    }else {
                        //除了维修与保养大类外，可以判断uuid是否存在
                        MultiType multiType_temp = LitePal.where("uuid = ?", multiType.getUuid()).findFirst(MultiType.class);
                        if (multiType_temp != null) {
                            Date c = sdf.parse(multiType.getSync_datetime());
                            Date ctemp = sdf.parse(multiType_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                multiType.setSync_status(9);
                                multiType.setSync_datetime(DateUtils.getNowDateTime());
                                multiType.updateAll("uuid = ?", multiType.getUuid());
                            }
                        } else {
                            multiType.setSync_status(9);
                            multiType.setSync_datetime(DateUtils.getNowDateTime());
                            multiType.save();
                        }
                    }
                }
            }
            //场地设施
            list = (List<Map<String, Object>>) jsonMap.get("site");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // Site rows follow the same delete, compare or insert steps as Car.
                    Site site = gson.fromJson(gson.toJson(temp), Site.class);
                    //判断删除条目
                    if(site.getSync_status()==2){
                        LitePal.deleteAll(Site.class, " uuid = ?", site.getUuid());
                    }else {
                        Site site_temp = LitePal.where("uuid = ?", site.getUuid()).findFirst(Site.class);
                        if (site_temp != null) {
                            Date c = sdf.parse(site.getSync_datetime());
                            Date ctemp = sdf.parse(site_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                site.setSync_status(9);
                                site.setSync_datetime(DateUtils.getNowDateTime());
                                site.updateAll("uuid = ?", site.getUuid());
                            }
                        } else {
                            site.setSync_status(9);
                            site.setSync_datetime(DateUtils.getNowDateTime());
                            site.save();
                        }
                    }
                }
            }
            //充电站信息
            list = (List<Map<String, Object>>) jsonMap.get("station");
            if(list!=null) {
                for (Map<String, Object> temp : list) {
                    // Station rows follow the same delete, compare or insert steps as Car, and
                    // this is the last section, so an exception earlier leaves it unprocessed.
                    Station station = gson.fromJson(gson.toJson(temp), Station.class);
                    //判断删除条目
                    if(station.getSync_status()==2){
                        LitePal.deleteAll(Station.class, " uuid = ?", station.getUuid());
                    }else {
                        Station station_temp = LitePal.where("uuid = ?", station.getUuid()).findFirst(Station.class);
                        if (station_temp != null) {
                            Date c = sdf.parse(station.getSync_datetime());
                            Date ctemp = sdf.parse(station_temp.getSync_datetime());
                            if (c.after(ctemp)) {
                                station.setSync_status(9);
                                station.setSync_datetime(DateUtils.getNowDateTime());
                                station.updateAll("uuid = ?", station.getUuid());
                            }
                        } else {
                            station.setSync_status(9);
                            station.setSync_datetime(DateUtils.getNowDateTime());
                            station.save();
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //下载相关信息
    public static void getData(final Context context, String usrId){
        // Fetches the server's records for the user and hands the raw body to syncObject inside
        // the callback, so all local writes and photo downloads start on the callback thread after
        // this method returns; a failed request changes nothing.
        String url = "http://sync.example/datasync/down/"+usrId;
        try {
            HttpUtil.sendOkHttpRequest(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read in full; no success envelope is checked here, so syncObject
                    // receives whatever text came back, and text that does not parse is caught and
                    // printed there.
                    String json = response.body().string();
                    syncObject(context, json);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
