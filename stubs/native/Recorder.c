/*
 * Stand-in for libRecorder.so, the native recording library that can't be had. It writes the
 * frames of a live stream to a record file of its own (not an AVI) and reads them back, for the
 * natives of com.beldevo.network.RecorderInterface. The build compiles it with gcc into
 * target/native.
 *
 * The file: a header, then each frame as a record (struct record, then its bytes) in the order
 * written, then on close an index (struct entry: the video frames' records, then the audio
 * frames', each with its bytes' offset), whose place the header then gives. A file that was never
 * closed has no index; it is read by walking its records.
 */
#include <jni.h>

#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/** Number of files that can be open at once. */
#define MAX_FILES 64

/** The compression code of H.265 in a format header ("H265"); any other code is H.264. */
#define HEVC_FOURCC 0x35363248

#define KIND_VIDEO 1
#define KIND_AUDIO 2

/** The start of a record file. indexOffset is 0 until the file is closed. */
struct file_header {
	char magic[4];
	int32_t channelMask, frameRate, sampleRate, audioChannels;
	int32_t width, height, codec;
	int32_t videoCount, audioCount;
	int64_t indexOffset;
};

/** Written before each frame's bytes. */
struct record {
	int32_t kind, length, key, reserved;
	int64_t timestamp;
};

/** A frame in the index: its record and where its bytes are. */
struct entry {
	struct record r;
	int64_t offset;
};

/** An open file: written or read, its header and the index of its frames. */
struct recfile {
	jlong handle;
	FILE *fp;
	int writing;
	struct file_header h;
	struct entry *video, *audio;
	int videoCap, audioCap;
	int position;
};

static const char MAGIC[4] = { 'V', 'R', 'E', 'C' };

static struct recfile *table[MAX_FILES];
static jlong openCount = 0;
static pthread_mutex_t tableLock = PTHREAD_MUTEX_INITIALIZER;

/**
 * The file of a handle, or NULL for 0, a closed file or a stale handle. A handle is the slot plus
 * one, plus MAX_FILES times the number of files opened before, so a closed one is never reused.
 */
static struct recfile *lookup(jlong handle)
{
	if (handle <= 0) {
		return NULL;
	}
	struct recfile *f = table[(handle - 1) % MAX_FILES];
	return f != NULL && f->handle == handle ? f : NULL;
}

/** Puts f into a free slot; returns its handle, or 0 when all are in use. */
static jlong keep(struct recfile *f)
{
	for (int i = 0; i < MAX_FILES; i++) {
		if (table[i] == NULL) {
			f->handle = openCount++ * MAX_FILES + i + 1;
			table[i] = f;
			return f->handle;
		}
	}
	return 0;
}

/** Closes the file of a handle (writing its index first, if it is being written) and frees it. */
static int drop(jlong handle)
{
	struct recfile *f = lookup(handle);
	if (f == NULL) {
		return -1;
	}
	if (f->writing) {
		fseek(f->fp, 0, SEEK_END);
		f->h.indexOffset = ftell(f->fp);
		fwrite(f->video, sizeof(struct entry), f->h.videoCount, f->fp);
		fwrite(f->audio, sizeof(struct entry), f->h.audioCount, f->fp);
		fseek(f->fp, 0, SEEK_SET);
		fwrite(&f->h, sizeof(f->h), 1, f->fp);
	}
	fclose(f->fp);
	table[(handle - 1) % MAX_FILES] = NULL;
	free(f->video);
	free(f->audio);
	free(f);
	return 0;
}

/** Adds a frame to the in-memory index; returns 0, or -1 when out of memory. */
static int add_entry(struct recfile *f, const struct entry *e)
{
	int video = e->r.kind == KIND_VIDEO;
	struct entry **list = video ? &f->video : &f->audio;
	int *count = video ? &f->h.videoCount : &f->h.audioCount;
	int *cap = video ? &f->videoCap : &f->audioCap;
	if (*count == *cap) {
		int grown = *cap == 0 ? 256 : *cap * 2;
		struct entry *bigger = realloc(*list, grown * sizeof(struct entry));
		if (bigger == NULL) {
			return -1;
		}
		*list = bigger;
		*cap = grown;
	}
	(*list)[(*count)++] = *e;
	return 0;
}

/** Writes a record and its bytes at the end of the file; returns 0, or -1. */
static int append(struct recfile *f, int kind, int key, const jbyte *bytes, jint length, jlong timestamp)
{
	struct entry e;
	memset(&e, 0, sizeof(e));
	e.r.kind = kind;
	e.r.length = length;
	e.r.key = key;
	e.r.timestamp = timestamp;
	fseek(f->fp, 0, SEEK_END);
	e.offset = ftell(f->fp) + sizeof(struct record);
	/* Flushed at once, so that a recording cut short can still be read (by its records). */
	if (fwrite(&e.r, sizeof(e.r), 1, f->fp) != 1 || fwrite(bytes, 1, length, f->fp) != (size_t) length || fflush(f->fp) != 0) {
		return -1;
	}
	return add_entry(f, &e);
}

/** Whether an Annex-B frame holds a picture a decoder can start from (an IDR, or the parameter sets). */
static int is_key_frame(const unsigned char *p, jint length, int codec)
{
	for (jint i = 0; i + 3 < length; i++) {
		if (p[i] == 0 && p[i + 1] == 0 && p[i + 2] == 1) {
			int type = codec == HEVC_FOURCC ? (p[i + 3] >> 1) & 0x3F : p[i + 3] & 0x1F;
			if (codec == HEVC_FOURCC ? (type >= 16 && type <= 23) || (type >= 32 && type <= 34) : type == 5 || type == 7) {
				return 1;
			}
		}
	}
	return 0;
}

/** A little-endian int of a byte array. */
static int32_t le_int(const jbyte *b, int offset)
{
	const unsigned char *u = (const unsigned char *) b + offset;
	return u[0] | u[1] << 8 | u[2] << 16 | (int32_t) u[3] << 24;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_initInterface(JNIEnv *env, jclass cls)
{
	return 0;
}

/**
 * Creates a record file. Header, when it is a byte[] laid out as the stream's FrameHeader (40
 * bytes, little-endian: size, width, height, planes and bit count, compression code), gives the
 * picture's size and codec. Returns the handle, or 0 when the file can't be made.
 */
JNIEXPORT jlong JNICALL Java_com_beldevo_network_RecorderInterface_ceateAviFile(JNIEnv *env, jclass cls, jstring path, jint channelMask, jint frameRate, jint sampleRate, jint audioChannels, jobject header)
{
	if (path == NULL) {
		return 0;
	}
	struct recfile *f = calloc(1, sizeof(struct recfile));
	if (f == NULL) {
		return 0;
	}
	memcpy(f->h.magic, MAGIC, sizeof(MAGIC));
	f->h.channelMask = channelMask;
	f->h.frameRate = frameRate;
	f->h.sampleRate = sampleRate;
	f->h.audioChannels = audioChannels;
	jclass bytes = (*env)->FindClass(env, "[B");
	if (header != NULL && (*env)->IsInstanceOf(env, header, bytes) && (*env)->GetArrayLength(env, header) >= 20) {
		jbyte b[20];
		(*env)->GetByteArrayRegion(env, header, 0, 20, b);
		f->h.width = le_int(b, 4);
		f->h.height = le_int(b, 8);
		f->h.codec = le_int(b, 16);
	}
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	f->fp = fopen(name, "w+b");
	(*env)->ReleaseStringUTFChars(env, path, name);
	f->writing = 1;
	pthread_mutex_lock(&tableLock);
	jlong handle = 0;
	if (f->fp != NULL && fwrite(&f->h, sizeof(f->h), 1, f->fp) == 1) {
		handle = keep(f);
	}
	pthread_mutex_unlock(&tableLock);
	if (handle == 0) {
		if (f->fp != NULL) {
			fclose(f->fp);
		}
		free(f);
	}
	return handle;
}

/** Appends a video frame; it is a key frame when it holds an IDR picture or the parameter sets. */
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_writeAviFile(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint offset, jint size, jlong timestamp)
{
	if (data == NULL || offset < 0 || size < 0 || offset + size > (*env)->GetArrayLength(env, data)) {
		return -1;
	}
	pthread_mutex_lock(&tableLock);
	struct recfile *f = lookup(handle);
	int result = -1;
	if (f != NULL && f->writing) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		result = append(f, KIND_VIDEO, is_key_frame((unsigned char *) bytes + offset, size, f->h.codec), bytes + offset, size, timestamp);
		(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	}
	pthread_mutex_unlock(&tableLock);
	return result;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_writeAudioFile(JNIEnv *env, jclass cls, jlong handle, jbyteArray data, jint size, jlong timestamp)
{
	if (data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) {
		return -1;
	}
	pthread_mutex_lock(&tableLock);
	struct recfile *f = lookup(handle);
	int result = -1;
	if (f != NULL && f->writing) {
		jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
		result = append(f, KIND_AUDIO, 1, bytes, size, timestamp);
		(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	}
	pthread_mutex_unlock(&tableLock);
	return result;
}

/** Writes the index and closes the file; returns 0, or -1 for a handle of no open file. */
JNIEXPORT jlong JNICALL Java_com_beldevo_network_RecorderInterface_closeWriteAviFile(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&tableLock);
	int result = drop(handle);
	pthread_mutex_unlock(&tableLock);
	return result;
}

/**
 * Opens a record file for reading: its index, or for a file never closed its records walked one
 * by one. Returns the handle, -1 when the file can't be opened, -2 when it is no record file, -3
 * when it can't be indexed or all handles are in use.
 */
JNIEXPORT jlong JNICALL Java_com_beldevo_network_RecorderInterface_openreadavifile(JNIEnv *env, jclass cls, jstring path)
{
	if (path == NULL) {
		return -1;
	}
	const char *name = (*env)->GetStringUTFChars(env, path, NULL);
	FILE *fp = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (fp == NULL) {
		return -1;
	}
	struct recfile *f = calloc(1, sizeof(struct recfile));
	if (f == NULL || fread(&f->h, sizeof(f->h), 1, fp) != 1 || memcmp(f->h.magic, MAGIC, sizeof(MAGIC)) != 0) {
		free(f);
		fclose(fp);
		return -2;
	}
	f->fp = fp;
	int videoCount = f->h.indexOffset != 0 ? f->h.videoCount : 0;
	int total = f->h.indexOffset != 0 ? f->h.videoCount + f->h.audioCount : -1;
	f->h.videoCount = f->h.audioCount = 0;
	int ok = 1;
	struct entry e;
	if (total >= 0) {
		fseek(fp, f->h.indexOffset, SEEK_SET);
		for (int i = 0; ok && i < total; i++) {
			ok = fread(&e, sizeof(e), 1, fp) == 1 && (e.r.kind == (i < videoCount ? KIND_VIDEO : KIND_AUDIO)) && add_entry(f, &e) == 0;
		}
	} else {
		fseek(fp, 0, SEEK_END);
		long size = ftell(fp);
		long next = sizeof(f->h);
		/* A record cut off by the end of the file, as when writing stopped in it, is left out. */
		while (ok && fseek(fp, next, SEEK_SET) == 0 && fread(&e.r, sizeof(e.r), 1, fp) == 1) {
			e.offset = next + sizeof(e.r);
			next = e.offset + e.r.length;
			ok = (e.r.kind == KIND_VIDEO || e.r.kind == KIND_AUDIO) && e.r.length >= 0 && next <= size && add_entry(f, &e) == 0;
		}
		ok = 1;
	}
	pthread_mutex_lock(&tableLock);
	jlong handle = ok ? keep(f) : 0;
	pthread_mutex_unlock(&tableLock);
	if (handle == 0) {
		fclose(fp);
		free(f->video);
		free(f->audio);
		free(f);
		return -3;
	}
	return handle;
}

JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_closereadfile(JNIEnv *env, jclass cls, jlong handle)
{
	pthread_mutex_lock(&tableLock);
	drop(handle);
	pthread_mutex_unlock(&tableLock);
}

/** Which of a file's header values the getters below read. */
enum field { FRAME_RATE, WIDTH, HEIGHT, FRAME_COUNT, CODEC, AUDIO_COUNT };

/** A header value of the file of a handle, or 0 for no file. */
static jint header_value(jlong handle, enum field which)
{
	pthread_mutex_lock(&tableLock);
	struct recfile *f = lookup(handle);
	jint value = 0;
	if (f != NULL) {
		int32_t values[] = { f->h.frameRate, f->h.width, f->h.height, f->h.videoCount, f->h.codec, f->h.audioCount };
		value = values[which];
	}
	pthread_mutex_unlock(&tableLock);
	return value;
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getframerate(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, FRAME_RATE);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getvideowidth(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, WIDTH);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getvideoheight(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, HEIGHT);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getframecounts(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, FRAME_COUNT);
}

/** The compression code from the Header the file was made with (0 when none was given). */
JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readFrameType(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, CODEC);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_getAudioCount(JNIEnv *env, jclass cls, jlong handle)
{
	return header_value(handle, AUDIO_COUNT);
}

/** Keeps the position; the reads below name their frame themselves. */
JNIEXPORT void JNICALL Java_com_beldevo_network_RecorderInterface_setframeposition(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	pthread_mutex_lock(&tableLock);
	struct recfile *f = lookup(handle);
	if (f != NULL) {
		f->position = position;
	}
	pthread_mutex_unlock(&tableLock);
}

/**
 * Copies the index entry of a video or audio frame into e; returns 0, or -1 for no file or a
 * position out of range. The caller holds tableLock.
 */
static int find_entry(jlong handle, int kind, jint position, struct entry *e, struct recfile **file)
{
	struct recfile *f = lookup(handle);
	if (f == NULL || position < 0 || position >= (kind == KIND_VIDEO ? f->h.videoCount : f->h.audioCount)) {
		return -1;
	}
	*e = (kind == KIND_VIDEO ? f->video : f->audio)[position];
	*file = f;
	return 0;
}

/** A frame's bytes as a new byte[], or NULL. */
static jbyteArray read_bytes(JNIEnv *env, jlong handle, int kind, jint position)
{
	pthread_mutex_lock(&tableLock);
	struct entry e;
	struct recfile *f;
	jbyteArray result = NULL;
	if (find_entry(handle, kind, position, &e, &f) == 0) {
		jbyte *bytes = malloc(e.r.length > 0 ? e.r.length : 1);
		if (bytes != NULL && fseek(f->fp, e.offset, SEEK_SET) == 0 && fread(bytes, 1, e.r.length, f->fp) == (size_t) e.r.length) {
			result = (*env)->NewByteArray(env, e.r.length);
			if (result != NULL) {
				(*env)->SetByteArrayRegion(env, result, 0, e.r.length, bytes);
			}
		}
		free(bytes);
	}
	pthread_mutex_unlock(&tableLock);
	return result;
}

/** A frame's length (0), key flag (1) or timestamp (2); 0 (or -1 for the length) when there is none. */
static jlong entry_value(jlong handle, int kind, jint position, int which)
{
	pthread_mutex_lock(&tableLock);
	struct entry e;
	struct recfile *f;
	jlong value = which == 0 ? -1 : 0;
	if (find_entry(handle, kind, position, &e, &f) == 0) {
		value = which == 0 ? e.r.length : which == 1 ? e.r.key : e.r.timestamp;
	}
	pthread_mutex_unlock(&tableLock);
	return value;
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_RecorderInterface_readframe(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return read_bytes(env, handle, KIND_VIDEO, position);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readframelength(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return entry_value(handle, KIND_VIDEO, position, 0);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readframekey(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return entry_value(handle, KIND_VIDEO, position, 1);
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_RecorderInterface_readframetimestamp(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return entry_value(handle, KIND_VIDEO, position, 2);
}

JNIEXPORT jbyteArray JNICALL Java_com_beldevo_network_RecorderInterface_readAduio(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return read_bytes(env, handle, KIND_AUDIO, position);
}

JNIEXPORT jint JNICALL Java_com_beldevo_network_RecorderInterface_readAudiolength(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return entry_value(handle, KIND_AUDIO, position, 0);
}

JNIEXPORT jlong JNICALL Java_com_beldevo_network_RecorderInterface_readAudiotimestamp(JNIEnv *env, jclass cls, jlong handle, jint position)
{
	return entry_value(handle, KIND_AUDIO, position, 2);
}
