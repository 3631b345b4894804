package com.lordaren.fireeye.memory.analysis

/**
 * Told when an analysis has finished: the directory holding its files, and what it found (null
 * when it failed).
 */
interface IAnalysisResult {
    fun onResult(dir: String, result: AnalysisResult?)
}
