/*
 * Declares Retrofit suspend endpoints for a conversion service: posting parameters, uploading raw
 * octet-stream data in numbered chunks, and polling task state, each returning a parsed response
 * bean.
 */
package com.selledex.video

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Headers
import retrofit2.http.Query

import com.selledex.spzhwz.bean.OcrConvert
import com.selledex.spzhwz.bean.RCApiData
import com.selledex.spzhwz.bean.UploadPointPar

import okhttp3.RequestBody

interface ConvertApi {
    @POST("/api/v4/uploadpar")
    suspend fun uploadParameters(@Body data: RequestBody): UploadPointPar

    /**
     * The query values travel in the URL while the chunk bytes go as the body.
     */
    @POST("api/v4/uploadfile")
    @Headers("Content-Type: application/octet-stream")
    suspend fun uploadFile(
        @Query("tasktag") taskTag: String,
        @Query("timestamp") timestamp: Int,
        @Query("tasktoken") taskToken: String,
        @Query("chunk") chunk: Int,
        @Query("chunks") chunks: Int,
        @Query("fileindex") fileIndex: Int,
        @Body data: RequestBody
    ): RCApiData

    /**
     * Keep-Alive is sent as a fixed header on every state request.
     */
    @POST("/api/v4/taskstate")
    @Headers("Keep-Alive:true")
    suspend fun getTaskState(
        @Body data: RequestBody
    ): OcrConvert
}
