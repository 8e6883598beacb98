/*
 * Plays mono PCM audio through an AudioTrack fed by a frame queue. start3 creates the track and
 * queue and starts one decode thread; enqueue and enqueueTimed add frames under queueLock only
 * while that thread runs, and the thread polls them, writes them to the track and paces output by
 * frame timestamps. stop ends the thread, drops the queue and releases the track under trackLock,
 * which the thread also takes around each write.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayer  
{
	volatile boolean running = false;
	volatile boolean threadActive = false;
	boolean stopped = false;
	boolean encodedAudio = false;
	private AudioTrack audioTrack = null;
	byte[] buffer = null;
	int bufferPos = 0;
	
	private ReentrantLock queueLock = new ReentrantLock();
	private final Object trackLock = new Object();
	private long lastTimestamp = 0;
	Queue<AudioFrame> queue = null;
	
	private boolean paused = false; 
	
	public void start3(boolean useEncoded, int sampelRate)
	{		
		encodedAudio = useEncoded;
		
		int bufferSize = 0;
		// useEncoded selects 16-bit samples, otherwise 8-bit.
		int audioEncoding = encodedAudio ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT;
		
		try{
			bufferSize = AudioTrack.getMinBufferSize(sampelRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding);
			audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampelRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
		}catch (IllegalArgumentException e){
			Logger.error("Initialize AudioTrack exception " + e.toString());
			return;
		}
		
		// On either failure a new player keeps a null queue, so enqueue drops all data.
		if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
			return;
		
		queue = new LinkedList<AudioFrame>();
		
		audioTrack.play();
	    
		if(running == false){
			startDecodeThread();
		}
	}
	
	void enqueue(byte[] data, int size)
	{
		queueLock.lock();
		if(queue == null){
			queueLock.unlock();
			return;
		}
		
		// A frame is dropped once more than 20 are waiting, so at most 21 are held; enqueueTimed
		// has no such cap.
		if(queue.size() > 20){
			queueLock.unlock();
			return;
		}
		queueLock.unlock();
		
		if(running == true){
			AudioFrame frame = new AudioFrame();
			frame.data = data;
			frame.length = size;
			
			queueLock.lock();
			if(queue != null)
				queue.offer(frame);
			queueLock.unlock();
		}
	}
	
	void enqueueTimed(byte[] data, int size, long timestamp)
	{
		queueLock.lock();
		if(queue == null){
			queueLock.unlock();
			return;
		}
		queueLock.unlock();
		
		if(running == true){
			AudioFrame frame = new AudioFrame();
			frame.data = data;
			frame.length = size;
			frame.timestamp = timestamp;
			
			queueLock.lock();
			if(queue != null)
				queue.offer(frame);
			queueLock.unlock();
		}
	}
	
	void stop()
	{
		int stopCounter = 0;
		
		if(running == true){
			running = false;
			// Set here and cleared by the decode thread on exit; the loop waits for that for at
			// most about 50 one-millisecond sleeps.
			threadActive = true;
			
			while(threadActive){
				if(stopCounter++ >= 50)
					break;
				
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();					
				}
			}
		}

		queueLock.lock();
		if(queue != null){
			queue.clear();
			queue = null;
		}
		queueLock.unlock();
				
		// Taking trackLock keeps release from running during the thread's write.
		synchronized(trackLock){
			if(audioTrack != null){
				audioTrack.release();
				audioTrack = null;
			}
		}
	}
	
	void startDecodeThread()
	{
		running = true;
		paused = false;
		
		Thread decodeThread = new Thread("Audio decode Thread"){
			public void run()
			{
				while(running == true){
					try{				
						long startTimestamp = System.currentTimeMillis();
						
						queueLock.lock();
						int queueSize = queue == null ? 0 : queue.size();
						queueLock.unlock();
						if(queueSize > 0){
							queueLock.lock();
							AudioFrame frame = queue == null ? null : queue.poll();
							queueLock.unlock();
							
							// While paused, polled frames are dropped rather than kept.
							if(audioTrack != null && frame != null && paused == false){
								synchronized(trackLock){
									if(audioTrack != null)
										audioTrack.write(frame.data, 0, frame.length);
								}
								frame.data = null;
								
								// pace playback by the gap between frame timestamps
								if(lastTimestamp != 0){
									// Example: timestamps 40000 apart give 40; 5 ms of work
									// divides to 0, so delay is 40 and the thread sleeps 20 ms.
									// Gaps of 1000 or more, or none, are not waited on.
									long delay = (frame.timestamp - lastTimestamp) / 1000 - (System.currentTimeMillis() - startTimestamp) / 1000;
									if(delay < 1000 && delay > 0)
										SystemClock.sleep(delay / 2);
								}
								
								lastTimestamp = frame.timestamp;
							}
						}
					}catch (Exception e){
						// Only this iteration ends; the loop goes on with the next frame.
						Logger.error("Audio decode thread exception " + e.toString());
					}
				}
				
				
				threadActive = false;
			}
		};
		
		decodeThread.start();	
	}
	
	void setPaused(boolean value)
	{
		paused = value;
	}
}
