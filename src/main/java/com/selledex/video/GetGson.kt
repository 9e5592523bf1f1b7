package com.selledex.video

import com.google.gson.Gson

/** The Gson that request bodies are written and read with; nulls are left out. */
fun GetGson(): Gson = Gson()
