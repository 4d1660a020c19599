package com.calsara.games

suspend fun MainActivity.collectFrameRenderedState() { // collect mutableState; once it becomes true run the restore logic.
    // SaveStateRestorer acts on each true value and ignores false ones.
    mutableState.collect(SaveStateRestorer(this@collectFrameRenderedState))
}
