package com.selledex.video

import com.hudun.mediakits.fftools.FFmpegCmd

class FfmpegConversionTask(
    private val command: Array<String>,
) {
    suspend fun run(): Boolean {
        var success = false
        FFmpegCmd.execute(
            command,
            object : FFmpegCmd.OnCmdListener {
                override fun onFfmpegHandlerBegin() = Unit

                override fun onProgress(progress: Int, total: Int) = Unit

                // An exit code of 0 marks a successful conversion.
                override fun onFfmpegHandlerEnd(exitCode: Int, message: String?) {
                    // The outcome stays false if this callback never fires.
                    success = exitCode == 0
                }
            },
        )
        return success
    }
}
