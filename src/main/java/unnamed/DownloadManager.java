/*
 * Downloads one URL into a local file on background threads and records progress in the database.
 * init sets the URL, target path and DAO and must run before start2. start2 reads the stored rows
 * for the URL, creates a thread-0 row if there are none, and starts one DownloadThread per row
 * unless the state already says downloading. Each thread asks the server for the length, requests
 * the byte range, writes the body into the file in chunks, and after each chunk stores the offset
 * and reports it to the listener. pause and cancel set the shared state that threads check after
 * every chunk.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;

public class DownloadManager
{
	/**
	 * 单例模式
	 */
	private static DownloadManager _this = new DownloadManager();

	private String url;
	private String localPath;
	private DownloadDao dao;
	private List<DownloadInfo> infos;
	/**
	 * volatile because pause runs on the caller's thread while download threads read the value
	 * after each chunk.
	 */
	private volatile int state = 1; //1未开始 2下载中 3暂停
	private int fileLength = 0;
	
	public interface DownloadListener
	{
		void onError();
		void onLength(int length);
		void onProgress(int progress);
	}
	
	private DownloadListener listener = null;
	/**
	 * Makes the starting offset be reported once; it is never set back, so later downloads through
	 * this singleton skip that report.
	 */
	private boolean firstProgress = true;

	public void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}

	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		return _this;
	}

	public void init(String url, String localPath, Context context)
	{
		this.url = url;
		this.localPath = localPath;
		dao = new DownloadDao(context);
	}

	public void start2()
	{
		infos = dao.query(this.url);
		// Every thread is started at position 0; the stored complete size is not used as the start
		// point here.
		if (infos.size() > 0)
		{
			if (state != 2)
			{
				state = 2;
				
				for (DownloadInfo info : infos)
				{
					DownloadThread thread = new DownloadThread(
							info.getThreadId(),
							0,
							info.getUrl());
					
					thread.start();
				}
			}
		} else
		{
			DownloadInfo info = new DownloadInfo(0, 0, this.url);
			dao.insert(info);
			if (state != 2)
			{
				state = 2;
				DownloadThread thread = new DownloadThread(
						info.getThreadId(),
						0,
						info.getUrl());
				
				thread.start();
			}
		}
	}

	public void cancel()
	{
		// Records are deleted before the state changes, so a thread still running may store one
		// more offset, and that update matches no row.
		dao.delete(url);
		pause();
	}
	
	public void deleteRecords(String url)
	{
		dao.delete(url);
	}

	public void pause()
	{
		state = 3;
	}

	public class DownloadThread extends Thread
	{
		private int threadId;
		private String url;
		private int position;

		/**
		 * 
		 * @param threadId
		 * @param position
		 *            下载开始位置
		 * @param url
		 **/
		public DownloadThread(int threadId, int position, String url)
		{
			this.threadId = threadId;
			this.position = position;
			this.url = url;
		}

		/******
		 * 在线程启动的时候,首先发送get请求，获取请求的长度。
		 ********/
		@Override
		public void run()
		{
			RandomAccessFile RAFile = null;
			HttpClient httpclient2 = null;
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				//所要下载的地址
				HttpGet get1 = new HttpGet(url);
				HttpResponse response = httpclient.execute(get1);
				HttpEntity entity = response.getEntity();

				{
					//当前下载任务总长度
					long fl = entity.getContentLength();
					// getContentLength returns -1 when the server gives no length, and that value
					// is passed on to the Range header and to onLength.
					DownloadManager.this.fileLength = (int)fl;
				}
				httpclient.getConnectionManager().shutdown();

				httpclient2 = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);

				//设置请求头。告知服务器从哪个位置开始下载
				get.addHeader(new BasicHeader("Range","bytes=" + position + "-" + fileLength));
				HttpResponse execute = httpclient2.execute(get);
				HttpEntity entity2 = execute.getEntity();
				
				//通知下载总长度以及起始进度
				InputStream in = entity2.getContent();
				if (listener != null)
				{
					listener.onLength(fileLength);
					if (firstProgress)
					{
						listener.onProgress(position);
						firstProgress = false;
					}
				}


				//将数据保存到本地
				//这里用到了RandomAccessFile,这个类提供了多种对文件内容的访问方式，
				//可以自由访问文件的任意位置。
				File file = new File(localPath);
				// The file is removed and recreated each time a thread starts, so writing begins
				// in an empty file before the seek to position.
				if (file.exists()) file.delete();

				file.createNewFile();//创建文件
				RAFile = new RandomAccessFile(file, "rw");
				RAFile.seek(position);//跳转到指定位置
				// Reads in 100 KB chunks; each chunk costs one database update and one onProgress
				// call.
				byte[] b = new byte[1024 * 100];
				int len = -1;
				while((len = in.read(b)) != -1){
					
					RAFile.write(b,0,len);//写数据到文件
					
					position = position + len;//
					//保存下载数据到数据库，并更新进度。
					dao.updateCompleteSize(threadId,position,this.url);
					
					if (listener != null)
					{
						listener.onProgress(position);
					}
					
					// Pause is only noticed after a chunk has been written and saved, so one more
					// chunk can land after pause is called.
					if (state == 3)
					{
						//已暂停，停止下载
						in.close();
						return;
					}
				}
				
				in.close();
			
			} catch (Exception e)
			{
				// Any failure marks the whole download paused, so other threads stop after their
				// next chunk, and then onError is reported.
				pause();
				if (listener != null)
					listener.onError();
				
				e.printStackTrace();
			}
			finally
			{
				// The first client is shut down inside the try block; this cleanup covers only the
				// ranged request and the file.
				if (httpclient2 != null)
				{
					httpclient2.getConnectionManager().shutdown();
				}
				if (RAFile != null)
				{
					try
					{
						RAFile.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
}
