package com.selledex.video

import com.hudun.mediakits.fftools.FFmpegCmd
import kotlin.jvm.internal.Ref

class FfmpegConversionTask(
    private val command: Array<String>,
    private val result: Ref.BooleanRef = Ref.BooleanRef(),
) {
    suspend fun run(): Boolean {
        FFmpegCmd.execute(
            command,
            object : FFmpegCmd.OnCmdListener {
                override fun onFfmpegHandlerBegin() = Unit

                override fun onProgress(progress: Int, total: Int) = Unit

                // An exit code of 0 marks a successful conversion.
                override fun onFfmpegHandlerEnd(exitCode: Int, message: String?) {
                    // The outcome is passed back through the shared Ref; it keeps its earlier
                    // value if this callback never fires.
                    result.element = exitCode == 0
                }
            },
        )
        return result.element
    }
}
