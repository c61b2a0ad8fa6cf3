package unnamed

/** Answer of a config-file report (ConnectRepository.reportFileStatus): whether the server took it. */
interface FileStatus {
    /**
     * False means the server did not take the report.
     */
    fun onStatus(success: Boolean)
}
