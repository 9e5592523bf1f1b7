package com.selledex.spzhwz.ui.home

/** Gets the conversion's progress, 1 to 100. */
typealias HomeFragmentProgressCallback = (Int) -> Unit
