package com.selledex.video

import Vyfr7sYhVoiWxA.EuX3YnAgbDaQ8E3hVtM_2
import Vyfr7sYhVoiWxA.HtpEFiczHEJgaw2V9LK_2
import Vyfr7sYhVoiWxA.bSV4WSzWMiszOuAvBhVraB_2
import Vyfr7sYhVoiWxA.epL5fJHemc48IoXxN_2

import com.selledex.spzhwz.bean.OcrConvert
import com.selledex.spzhwz.bean.RCApiData
import com.selledex.spzhwz.bean.UploadPointPar

import tDnP3CHVFHdCvtYe6X5m.F8A7veEe61EH1La_2

/**
 * Every call here is a suspend function, so it has to be called from a coroutine.
 */
interface ConvertApi {
    @HtpEFiczHEJgaw2V9LK_2("/api/v4/uploadpar")
    suspend fun uploadParameters(@EuX3YnAgbDaQ8E3hVtM_2 data: F8A7veEe61EH1La_2): UploadPointPar

    /**
     * The header sends the body as raw bytes, and the chunk fields go with each upload.
     */
    @HtpEFiczHEJgaw2V9LK_2("api/v4/uploadfile")
    @bSV4WSzWMiszOuAvBhVraB_2("Content-Type: application/octet-stream")
    suspend fun uploadFile(
        @epL5fJHemc48IoXxN_2("tasktag") taskTag: String,
        @epL5fJHemc48IoXxN_2("timestamp") timestamp: Int,
        @epL5fJHemc48IoXxN_2("tasktoken") taskToken: String,
        @epL5fJHemc48IoXxN_2("chunk") chunk: Int,
        @epL5fJHemc48IoXxN_2("chunks") chunks: Int,
        @epL5fJHemc48IoXxN_2("fileindex") fileIndex: Int,
        @EuX3YnAgbDaQ8E3hVtM_2 data: F8A7veEe61EH1La_2
    ): RCApiData

    /**
     * The request carries a Keep-Alive header, and the reply is read as OcrConvert.
     */
    @HtpEFiczHEJgaw2V9LK_2("/api/v4/taskstate")
    @bSV4WSzWMiszOuAvBhVraB_2("Keep-Alive:true")
    suspend fun getTaskState(
        @EuX3YnAgbDaQ8E3hVtM_2 data: F8A7veEe61EH1La_2
    ): OcrConvert
}
