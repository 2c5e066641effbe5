package com.obvara.hanle.events.interf;

import android.util.Log;

import com.obvara.hanle.events.Model.SuccessResponseModel;
import com.obvara.hanle.events.helper.ApiClient;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * Uploads a recorded video to the server. Called off the main thread; answers the video's URL, or
 * "" when it was not delivered.
 */
public class VideoUploader {
    private static final String TAG = "VideoUploader";

    public String upload(String localFilePath) {
        File video = new File(localFilePath);
        try {
            Response<SuccessResponseModel> response = ApiClient.getOrganiserApiclient().create(ApiInterface.class)
                    .uploadVideo(MultipartBody.Part.createFormData("video", video.getName(),
                            RequestBody.create(MediaType.parse("video/mp4"), video))).execute();
            if (response.body() != null && response.body().getSuccess() == 1) {
                return response.body().getMessage();
            }
        } catch (Exception e) {
            Log.e(TAG, "upload: " + e);
        }
        return "";
    }
}
