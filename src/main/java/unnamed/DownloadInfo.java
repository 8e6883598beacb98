/*
 * Holds one stored progress record: thread id, bytes completed and source URL, with fields set
 * only by the constructor and read back by DownloadDao.
 */
package unnamed;

public class DownloadInfo {

	//线程ID
	private int threadId;

	//已下载的完成进度
	private int completeSize;
	
	private String url;          	
	
	public DownloadInfo(int threadId, int completeSize, String url) {
		super();
		this.threadId = threadId;
		this.completeSize = completeSize;
		this.url=url;
	}

	public DownloadInfo() {
		super();
	}
	

	public String getUrl() {
		return url;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getCompleteSize() {
		return completeSize;
	}

	@Override
	public String toString() {
		// The URL is left out of this text.
		return "DownloadInfo [threadId=" + threadId
				+ ", compeleteSize=" + completeSize + "]";
	}

}
