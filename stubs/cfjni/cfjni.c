/*
 * Stand-in for libcfjni, the product's native engine behind com.pellatia.utils.CCommandFramework.
 * The real engine (music database, folder scan, playback, DSP, licence checks) is absent; this
 * plain C library lets the Java run and computes its answers from its input. See README.
 *
 * What it does:
 * - Library: walks the media path for audio files by extension and keeps one record per file
 *   (tags from ID3v2/ID3v1, length from the file header). The database lives in memory; a new
 *   database path starts an empty one. Track ids are record indexes and stay stable.
 * - Lists: computed lists (0 all tracks, 1/2/4 by artist/album/genre, 3 by rating, 5/6 by path and
 *   scan order, 7 most played, 8 recently played, 10/11/12 one artist/album/genre by name), the
 *   now-playing queue (13), named custom lists (14) and lists kept by id (15 and up).
 * - Playback: bookkeeping of queue, index and position (advancing with the clock while playing);
 *   PollUpdates reports 0 error, 1 elapsed, 2 end of track, 3 new track, 4 album art, 7 started
 *   by Play. No sound is decoded; the engine threads (AudioRun, AVRun, ...) wait until Terminate.
 * - Lyrics: LRC parsing. Effects: setters record; ComputeGraphData computes the EQ curve.
 * - Licence: PSec_InitTry refuses (3), PSec_Init asks for the online check (1).
 * Natives are registered in JNI_OnLoad from a table matching the Java declarations; when the test
 * tree holds com.pellatia.EngineProbe, its getters of recorded values are registered too.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define CF_CLASS "com/pellatia/utils/CCommandFramework"
#define END_FLAG 0x80000000u

/* ---------------------------------------------------------------- small helpers */

typedef struct { int *v; int n, cap; } IVec;

static void iv_push(IVec *a, int x)
{
	if (a->n == a->cap) {
		a->cap = a->cap ? a->cap * 2 : 16;
		a->v = realloc(a->v, a->cap * sizeof(int));
	}
	a->v[a->n++] = x;
}

static void iv_insert(IVec *a, int at, int x)
{
	iv_push(a, x);
	memmove(a->v + at + 1, a->v + at, (a->n - 1 - at) * sizeof(int));
	a->v[at] = x;
}

static void iv_remove(IVec *a, int at)
{
	memmove(a->v + at, a->v + at + 1, (a->n - at - 1) * sizeof(int));
	a->n--;
}

static void iv_copy(IVec *dst, const IVec *src)
{
	dst->n = 0;
	for (int i = 0; i < src->n; i++)
		iv_push(dst, src->v[i]);
}

static int iv_find(const IVec *a, int x)
{
	for (int i = 0; i < a->n; i++)
		if (a->v[i] == x)
			return i;
	return -1;
}

static char *xstrdup(const char *s)
{
	return strdup(s ? s : "");
}

static void set_str(char **dst, const char *s)
{
	char *copy = xstrdup(s);
	free(*dst);
	*dst = copy;
}

static long long now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Writes code point cp as UTF-8 at p; returns the byte after it. */
static char *put_utf8(char *p, unsigned cp)
{
	if (cp < 0x80)
		*p++ = cp;
	else if (cp < 0x800) {
		*p++ = 0xC0 | (cp >> 6);
		*p++ = 0x80 | (cp & 0x3F);
	} else if (cp < 0x10000) {
		*p++ = 0xE0 | (cp >> 12);
		*p++ = 0x80 | ((cp >> 6) & 0x3F);
		*p++ = 0x80 | (cp & 0x3F);
	} else {
		*p++ = 0xF0 | (cp >> 18);
		*p++ = 0x80 | ((cp >> 12) & 0x3F);
		*p++ = 0x80 | ((cp >> 6) & 0x3F);
		*p++ = 0x80 | (cp & 0x3F);
	}
	return p;
}

/* Java string -> UTF-8 (malloc'ed; NULL for a null string). */
static char *cstr(JNIEnv *env, jstring s)
{
	if (s == NULL)
		return NULL;
	jsize n = (*env)->GetStringLength(env, s);
	const jchar *c = (*env)->GetStringChars(env, s, NULL);
	char *out = malloc(n * 3 + 1), *p = out;
	for (jsize i = 0; i < n; i++) {
		unsigned cp = c[i];
		if (cp >= 0xD800 && cp < 0xDC00 && i + 1 < n && c[i + 1] >= 0xDC00 && c[i + 1] < 0xE000) {
			cp = 0x10000 + ((cp - 0xD800) << 10) + (c[i + 1] - 0xDC00);
			i++;
		}
		p = put_utf8(p, cp);
	}
	*p = 0;
	(*env)->ReleaseStringChars(env, s, c);
	return out;
}

/* UTF-8 -> Java string; a byte that is not valid UTF-8 is taken as Latin-1. */
static jstring jstr(JNIEnv *env, const char *s)
{
	if (s == NULL)
		s = "";
	size_t len = strlen(s);
	jchar *buf = malloc((len + 1) * sizeof(jchar));
	jsize k = 0;
	const unsigned char *p = (const unsigned char *) s;
	while (*p) {
		unsigned c = p[0], cp = c;
		int n = 1;
		if ((c & 0xE0) == 0xC0 && (p[1] & 0xC0) == 0x80) {
			cp = ((c & 0x1F) << 6) | (p[1] & 0x3F);
			n = 2;
		} else if ((c & 0xF0) == 0xE0 && (p[1] & 0xC0) == 0x80 && (p[2] & 0xC0) == 0x80) {
			cp = ((c & 0x0F) << 12) | ((p[1] & 0x3F) << 6) | (p[2] & 0x3F);
			n = 3;
		} else if ((c & 0xF8) == 0xF0 && (p[1] & 0xC0) == 0x80 && (p[2] & 0xC0) == 0x80
				&& (p[3] & 0xC0) == 0x80) {
			cp = ((c & 0x07) << 18) | ((p[1] & 0x3F) << 12) | ((p[2] & 0x3F) << 6) | (p[3] & 0x3F);
			n = 4;
		}
		if (cp >= 0x10000) {
			cp -= 0x10000;
			buf[k++] = 0xD800 | (cp >> 10);
			buf[k++] = 0xDC00 | (cp & 0x3FF);
		} else
			buf[k++] = cp;
		p += n;
	}
	jstring r = (*env)->NewString(env, buf, k);
	free(buf);
	return r;
}

/* Latin-1 bytes (trailing blanks and NULs dropped) -> UTF-8. */
static char *latin1(const unsigned char *b, int n)
{
	while (n > 0 && (b[n - 1] == 0 || b[n - 1] == ' '))
		n--;
	char *out = malloc(n * 2 + 1), *p = out;
	for (int i = 0; i < n && b[i]; i++)
		p = put_utf8(p, b[i]);
	*p = 0;
	return out;
}

static int jlen(JNIEnv *env, jarray a)
{
	return a ? (*env)->GetArrayLength(env, a) : 0;
}

static void put_int(JNIEnv *env, jintArray a, int at, int value)
{
	if (a && at >= 0 && at < (*env)->GetArrayLength(env, a))
		(*env)->SetIntArrayRegion(env, a, at, 1, &value);
}

static int get_int(JNIEnv *env, jintArray a, int at, int dflt)
{
	int v = dflt;
	if (a && at >= 0 && at < (*env)->GetArrayLength(env, a))
		(*env)->GetIntArrayRegion(env, a, at, 1, &v);
	return v;
}

static void clear_exc(JNIEnv *env)
{
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
}

/* ---------------------------------------------------------------- the engine's state */

static pthread_mutex_t g_mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_poll_cv = PTHREAD_COND_INITIALIZER;
static pthread_cond_t g_run_cv = PTHREAD_COND_INITIALIZER;

#define LOCK() pthread_mutex_lock(&g_mu)
#define UNLOCK() pthread_mutex_unlock(&g_mu)

typedef struct {
	char *path, *dir, *file, *title, *artist, *album, *genre, *type, *art;
	int length, rate, channels, bitrate, trackno, rating, plays, gone;
	int apic_off, apic_size;
	int lastplay;
	IVec marks;                  /* bookmarks, ms, ascending */
} Rec;

static Rec *g_rec;
static int g_nrec, g_caprec;
static int *g_hash;              /* path -> id + 1, open addressing */
static int g_hashcap;
static int g_gen;                /* bumped on every change that can change a list */

static char *g_dbpath, *g_mediapath, *g_aapath;
static int g_decoding = 100;

typedef struct { int id; char *name; IVec ids; } List;
static List *g_lists;
static int g_nlists;

/* Folder scan exclusion: the root sub-folders last listed, and the excluded paths. */
static char **g_fse;
static int g_nfse;
static char **g_excl;
static int g_nexcl;

static int live(int id)
{
	return id >= 0 && id < g_nrec && !g_rec[id].gone;
}

static unsigned hash_str(const char *s)
{
	unsigned h = 2166136261u;
	while (*s)
		h = (h ^ (unsigned char) *s++) * 16777619u;
	return h;
}

/* Called after record id has been stored (g_nrec already counts it). */
static void hash_put(const char *path, int id)
{
	if (g_nrec * 2 > g_hashcap) {
		free(g_hash);
		g_hashcap = g_hashcap ? g_hashcap * 2 : 1024;
		while (g_nrec * 2 > g_hashcap)
			g_hashcap *= 2;
		g_hash = calloc(g_hashcap, sizeof(int));
		for (int i = 0; i < g_nrec; i++) {
			unsigned h = hash_str(g_rec[i].path) & (g_hashcap - 1);
			while (g_hash[h])
				h = (h + 1) & (g_hashcap - 1);
			g_hash[h] = i + 1;
		}
		return;
	}
	unsigned h = hash_str(path) & (g_hashcap - 1);
	while (g_hash[h])
		h = (h + 1) & (g_hashcap - 1);
	g_hash[h] = id + 1;
}

static int hash_get(const char *path)
{
	if (!g_hashcap)
		return -1;
	unsigned h = hash_str(path) & (g_hashcap - 1);
	while (g_hash[h]) {
		if (strcmp(g_rec[g_hash[h] - 1].path, path) == 0)
			return g_hash[h] - 1;
		h = (h + 1) & (g_hashcap - 1);
	}
	return -1;
}

/* ---------------------------------------------------------------- reading audio files */

static const char *const GENRES[] = {
	"Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge", "Hip-Hop", "Jazz",
	"Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae", "Rock", "Techno",
	"Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack", "Euro-Techno",
	"Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical", "Instrumental",
	"Acid", "House", "Game", "Sound Clip", "Gospel", "Noise", "AlternRock", "Bass", "Soul", "Punk",
	"Space", "Meditative", "Instrumental Pop", "Instrumental Rock", "Ethnic", "Gothic", "Darkwave",
	"Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance", "Dream", "Southern Rock", "Comedy",
	"Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk", "Jungle", "Native American",
	"Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes", "Trailer", "Lo-Fi", "Tribal",
	"Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical", "Rock & Roll", "Hard Rock", "Folk",
	"Folk-Rock", "National Folk", "Swing", "Fast Fusion", "Bebob", "Latin", "Revival", "Celtic",
	"Bluegrass", "Avantgarde", "Gothic Rock", "Progressive Rock", "Psychedelic Rock",
	"Symphonic Rock", "Slow Rock", "Big Band", "Chorus", "Easy Listening", "Acoustic", "Humour",
	"Speech", "Chanson", "Opera", "Chamber Music", "Sonata", "Symphony", "Booty Bass", "Primus",
	"Porn Groove", "Satire", "Slow Jam", "Club", "Tango", "Samba", "Folklore", "Ballad",
	"Power Ballad", "Rhythmic Soul", "Freestyle", "Duet", "Punk Rock", "Drum Solo", "A capella",
	"Euro-House", "Dance Hall"
};

static const char *const AUDIO_EXT[] = {
	"wav", "mp3", "aac", "aif", "aiff", "mp4", "flac", "ape", "ogg", "amr", "m4a", "wma"
};

static const char *ext_of(const char *path)
{
	const char *dot = strrchr(path, '.'), *slash = strrchr(path, '/');
	return (dot && (!slash || dot > slash)) ? dot + 1 : "";
}

static int is_audio(const char *path)
{
	const char *e = ext_of(path);
	for (size_t i = 0; i < sizeof(AUDIO_EXT) / sizeof(AUDIO_EXT[0]); i++)
		if (strcasecmp(e, AUDIO_EXT[i]) == 0)
			return 1;
	return 0;
}

static unsigned be32(const unsigned char *b)
{
	return ((unsigned) b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3];
}

static unsigned le32(const unsigned char *b)
{
	return ((unsigned) b[3] << 24) | (b[2] << 16) | (b[1] << 8) | b[0];
}

static unsigned syncsafe(const unsigned char *b)
{
	return ((b[0] & 0x7F) << 21) | ((b[1] & 0x7F) << 14) | ((b[2] & 0x7F) << 7) | (b[3] & 0x7F);
}

/* "(17)", "17" or a name -> a genre name. */
static char *genre_name(char *g)
{
	const char *p = g;
	if (*p == '(')
		p++;
	if (*p >= '0' && *p <= '9') {
		int n = atoi(p);
		if (n >= 0 && n < (int) (sizeof(GENRES) / sizeof(GENRES[0]))) {
			free(g);
			return xstrdup(GENRES[n]);
		}
	}
	return g;
}

/* One ID3v2 text frame's body -> UTF-8. */
static char *id3_text(const unsigned char *b, int n)
{
	if (n < 1)
		return xstrdup("");
	int enc = b[0];
	b++;
	n--;
	if (enc == 0)
		return latin1(b, n);
	if (enc == 3) {
		char *s = malloc(n + 1);
		memcpy(s, b, n);
		s[n] = 0;
		return s;
	}
	/* UTF-16, with a byte order mark (1) or big-endian (2) */
	int big = enc == 2;
	if (n >= 2 && ((b[0] == 0xFF && b[1] == 0xFE) || (b[0] == 0xFE && b[1] == 0xFF))) {
		big = b[0] == 0xFE;
		b += 2;
		n -= 2;
	}
	char *out = malloc(n * 2 + 1), *p = out;
	for (int i = 0; i + 1 < n; i += 2) {
		unsigned c = big ? (b[i] << 8) | b[i + 1] : (b[i + 1] << 8) | b[i];
		if (c == 0)
			break;
		if (c >= 0xD800 && c < 0xE000)
			c = '?';
		p = put_utf8(p, c);
	}
	*p = 0;
	return out;
}

/* Reads an ID3v2.3/2.4 tag at the file's start; returns the tag's total size (0 when none). */
static long read_id3v2(FILE *f, Rec *r)
{
	unsigned char h[10];
	if (fseek(f, 0, SEEK_SET) || fread(h, 1, 10, f) != 10 || memcmp(h, "ID3", 3))
		return 0;
	long total = 10 + syncsafe(h + 6) + ((h[5] & 0x10) ? 10 : 0);
	int ver = h[3];
	if (ver < 3 || ver > 4 || (h[5] & 0x80))
		return total;
	long size = syncsafe(h + 6), pos = 10;
	if (h[5] & 0x40) {              /* extended header */
		unsigned char x[4];
		if (fread(x, 1, 4, f) != 4)
			return total;
		pos += ver == 4 ? syncsafe(x) : be32(x) + 4;
	}
	while (pos + 10 <= 10 + size) {
		unsigned char fh[10];
		if (fseek(f, pos, SEEK_SET) || fread(fh, 1, 10, f) != 10 || fh[0] == 0)
			break;
		long fs = ver == 4 ? syncsafe(fh + 4) : be32(fh + 4);
		if (fs <= 0 || pos + 10 + fs > 10 + size)
			break;
		char **dst = NULL;
		if (!memcmp(fh, "TIT2", 4))
			dst = &r->title;
		else if (!memcmp(fh, "TPE1", 4))
			dst = &r->artist;
		else if (!memcmp(fh, "TALB", 4))
			dst = &r->album;
		else if (!memcmp(fh, "TCON", 4))
			dst = &r->genre;
		if ((dst || !memcmp(fh, "TRCK", 4)) && fs < 4096) {
			unsigned char *b = malloc(fs);
			if (fread(b, 1, fs, f) == (size_t) fs) {
				char *t = id3_text(b, fs);
				if (!dst) {
					r->trackno = atoi(t);
					free(t);
				} else if (*t) {
					if (dst == &r->genre)
						t = genre_name(t);
					free(*dst);
					*dst = t;
				} else
					free(t);
			}
			free(b);
		} else if (!memcmp(fh, "APIC", 4) && !r->apic_size) {
			unsigned char b[512];
			int n = fread(b, 1, fs < 512 ? fs : 512, f), i = 1;
			int enc = n > 0 ? b[0] : 0;
			while (i < n && b[i])       /* MIME type */
				i++;
			i += 2;                     /* its NUL and the picture type */
			if (enc == 1 || enc == 2) {
				while (i + 1 < n && (b[i] || b[i + 1]))
					i += 2;
				i += 2;
			} else {
				while (i < n && b[i])
					i++;
				i++;
			}
			if (i < n) {
				r->apic_off = pos + 10 + i;
				r->apic_size = fs - i;
			}
		}
		pos += 10 + fs;
	}
	return total;
}

static void fill_tag(char **dst, const unsigned char *b, int n)
{
	if (*dst)
		return;
	char *s = latin1(b, n);
	if (*s)
		*dst = s;
	else
		free(s);
}

/* Fills the tag fields that ID3v2 left empty from an ID3v1 tag (the last 128 bytes). */
static int read_id3v1(FILE *f, long fsize, Rec *r)
{
	unsigned char t[128];
	if (fsize < 128 || fseek(f, fsize - 128, SEEK_SET) || fread(t, 1, 128, f) != 128
			|| memcmp(t, "TAG", 3))
		return 0;
	fill_tag(&r->title, t + 3, 30);
	fill_tag(&r->artist, t + 33, 30);
	fill_tag(&r->album, t + 63, 30);
	if (!r->genre && t[127] < sizeof(GENRES) / sizeof(GENRES[0]))
		r->genre = xstrdup(GENRES[t[127]]);
	if (!r->trackno && t[125] == 0 && t[126] != 0)
		r->trackno = t[126];
	return 128;
}

static void mp3_info(FILE *f, long start, long end, Rec *r)
{
	static const int BR1[] = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	static const int BR2[] = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	static const int SR[] = { 44100, 48000, 32000 };
	unsigned char b[4096];
	if (fseek(f, start, SEEK_SET))
		return;
	int n = fread(b, 1, sizeof b, f);
	for (int i = 0; i + 4 <= n; i++) {
		if (b[i] != 0xFF || (b[i + 1] & 0xE0) != 0xE0)
			continue;
		int ver = (b[i + 1] >> 3) & 3, layer = (b[i + 1] >> 1) & 3;
		int bi = b[i + 2] >> 4, si = (b[i + 2] >> 2) & 3;
		if (ver == 1 || layer != 1 || bi == 0 || bi == 15 || si == 3)
			continue;
		int mpeg1 = ver == 3;
		r->rate = SR[si] >> (mpeg1 ? 0 : ver == 2 ? 1 : 2);
		r->channels = (b[i + 3] >> 6) == 3 ? 1 : 2;
		r->bitrate = (mpeg1 ? BR1[bi] : BR2[bi]) * 1000;
		int spf = mpeg1 ? 1152 : 576;
		int xo = i + 4 + (mpeg1 ? (r->channels == 2 ? 32 : 17) : (r->channels == 2 ? 17 : 9));
		if (xo + 12 <= n && (!memcmp(b + xo, "Xing", 4) || !memcmp(b + xo, "Info", 4))
				&& (b[xo + 7] & 1)) {
			long long frames = be32(b + xo + 8);
			r->length = (int) (frames * spf * 1000 / r->rate);
		} else
			r->length = (int) ((long long) (end - start - i) * 8000 / r->bitrate);
		return;
	}
}

static void wav_info(FILE *f, Rec *r)
{
	unsigned char h[12], c[8], fmt[16];
	unsigned byterate = 0;
	if (fseek(f, 0, SEEK_SET) || fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4)
			|| memcmp(h + 8, "WAVE", 4))
		return;
	while (fread(c, 1, 8, f) == 8) {
		unsigned size = le32(c + 4);
		if (!memcmp(c, "fmt ", 4) && size >= 16) {
			if (fread(fmt, 1, 16, f) != 16)
				return;
			r->channels = fmt[2] | (fmt[3] << 8);
			r->rate = le32(fmt + 4);
			byterate = le32(fmt + 8);
			r->bitrate = byterate * 8;
			size -= 16;
		} else if (!memcmp(c, "data", 4)) {
			if (byterate)
				r->length = (int) ((long long) size * 1000 / byterate);
			return;
		}
		if (fseek(f, size + (size & 1), SEEK_CUR))
			return;
	}
}

static void flac_info(FILE *f, long start, Rec *r)
{
	unsigned char b[42];
	if (fseek(f, start, SEEK_SET) || fread(b, 1, 42, f) != 42 || memcmp(b, "fLaC", 4))
		return;
	const unsigned char *s = b + 8;   /* STREAMINFO body */
	r->rate = (s[10] << 12) | (s[11] << 4) | (s[12] >> 4);
	r->channels = ((s[12] >> 1) & 7) + 1;
	long long total = ((long long) (s[13] & 0x0F) << 32) | be32(s + 14);
	if (r->rate)
		r->length = (int) (total * 1000 / r->rate);
}

static void ogg_info(FILE *f, long fsize, Rec *r)
{
	unsigned char b[8192];
	if (fseek(f, 0, SEEK_SET))
		return;
	int n = fread(b, 1, 512, f), rate = 0;
	for (int i = 0; i + 16 < n; i++) {
		if (!memcmp(b + i, "\001vorbis", 7)) {
			r->channels = b[i + 11];
			rate = le32(b + i + 12);
			break;
		}
		if (!memcmp(b + i, "OpusHead", 8)) {
			r->channels = b[i + 9];
			rate = 48000;
			break;
		}
	}
	if (!rate)
		return;
	r->rate = rate;
	long from = fsize > (long) sizeof b ? fsize - (long) sizeof b : 0;
	if (fseek(f, from, SEEK_SET))
		return;
	n = fread(b, 1, sizeof b, f);
	for (int i = n - 14; i >= 0; i--)
		if (!memcmp(b + i, "OggS", 4)) {
			long long g = ((long long) le32(b + i + 10) << 32) | le32(b + i + 6);
			if (g > 0)
				r->length = (int) (g * 1000 / rate);
			return;
		}
}

/* MP4/M4A: the duration in moov/mvhd. */
static void mp4_info(FILE *f, long fsize, Rec *r)
{
	unsigned char h[8];
	long pos = 0, end = fsize;
	while (pos + 8 <= end) {
		if (fseek(f, pos, SEEK_SET) || fread(h, 1, 8, f) != 8)
			return;
		long size = be32(h);
		if (size < 8)
			return;
		if (!memcmp(h + 4, "moov", 4)) {
			end = pos + size;
			pos += 8;
			continue;
		}
		if (!memcmp(h + 4, "mvhd", 4)) {
			unsigned char m[32];
			if (fread(m, 1, 32, f) != 32)
				return;
			unsigned scale;
			long long dur;
			if (m[0] == 1) {
				scale = be32(m + 20);
				dur = ((long long) be32(m + 24) << 32) | be32(m + 28);
			} else {
				scale = be32(m + 12);
				dur = be32(m + 16);
			}
			if (scale)
				r->length = (int) (dur * 1000 / scale);
			return;
		}
		pos += size;
	}
}

static char *upper(const char *s)
{
	char *u = xstrdup(s);
	for (char *p = u; *p; p++)
		if (*p >= 'a' && *p <= 'z')
			*p -= 32;
	return u;
}

/* Reads tags and header of one file into r (path already set). */
static void read_file(Rec *r)
{
	FILE *f = fopen(r->path, "rb");
	const char *ext = ext_of(r->path);
	long fsize = 0;
	free(r->type);
	r->type = upper(ext);
	if (f) {
		fseek(f, 0, SEEK_END);
		fsize = ftell(f);
		long start = read_id3v2(f, r);
		int v1 = read_id3v1(f, fsize, r);
		if (!strcasecmp(ext, "mp3"))
			mp3_info(f, start, fsize - v1, r);
		else if (!strcasecmp(ext, "wav"))
			wav_info(f, r);
		else if (!strcasecmp(ext, "flac"))
			flac_info(f, start, r);
		else if (!strcasecmp(ext, "ogg"))
			ogg_info(f, fsize, r);
		else if (!strcasecmp(ext, "m4a") || !strcasecmp(ext, "mp4") || !strcasecmp(ext, "aac"))
			mp4_info(f, fsize, r);
		fclose(f);
	}
	if (r->length > 0 && !r->bitrate)
		r->bitrate = (int) ((long long) fsize * 8000 / r->length);
	if (!r->title) {
		const char *dot = strrchr(r->file, '.');
		r->title = strndup(r->file, dot && dot != r->file ? (size_t) (dot - r->file) : strlen(r->file));
	}
	if (!r->artist)
		r->artist = xstrdup("Unknown Artist");
	if (!r->album)
		r->album = xstrdup("Unknown Album");
	if (!r->genre)
		r->genre = xstrdup("Unknown");
}

static void clear_tags(Rec *r)
{
	free(r->title);
	free(r->artist);
	free(r->album);
	free(r->genre);
	r->title = r->artist = r->album = r->genre = NULL;
	r->length = r->rate = r->channels = r->bitrate = r->trackno = 0;
	r->apic_off = r->apic_size = 0;
}

/* Adds the file (or brings a removed record back, keeping its id). Returns 1 when added. */
static int add_file(const char *path)
{
	int id = hash_get(path);
	if (id >= 0) {
		if (!g_rec[id].gone)
			return 0;
		clear_tags(&g_rec[id]);
		g_rec[id].gone = 0;
		read_file(&g_rec[id]);
		g_gen++;
		return 1;
	}
	if (g_nrec == g_caprec) {
		g_caprec = g_caprec ? g_caprec * 2 : 256;
		g_rec = realloc(g_rec, g_caprec * sizeof(Rec));
	}
	Rec *r = &g_rec[g_nrec];
	memset(r, 0, sizeof *r);
	r->path = xstrdup(path);
	const char *slash = strrchr(path, '/');
	r->dir = slash ? strndup(path, slash - path) : xstrdup("");
	r->file = xstrdup(slash ? slash + 1 : path);
	read_file(r);
	g_nrec++;
	hash_put(r->path, g_nrec - 1);
	g_gen++;
	return 1;
}

static int excluded(const char *path)
{
	for (int i = 0; i < g_nexcl; i++)
		if (!strcmp(g_excl[i], path))
			return 1;
	return 0;
}

static int cmp_str(const void *a, const void *b)
{
	return strcmp(*(char *const *) a, *(char *const *) b);
}

/* Lists the non-hidden entries of dir, sorted by name; want_dirs picks folders or files. */
static int list_dir(const char *dir, int want_dirs, char ***out)
{
	DIR *d = opendir(dir);
	int n = 0, cap = 0;
	*out = NULL;
	if (!d)
		return 0;
	struct dirent *e;
	while ((e = readdir(d)) != NULL) {
		if (e->d_name[0] == '.')
			continue;
		size_t len = strlen(dir) + strlen(e->d_name) + 2;
		char *p = malloc(len);
		snprintf(p, len, "%s%s%s", dir, dir[0] && dir[strlen(dir) - 1] == '/' ? "" : "/", e->d_name);
		struct stat st;
		if (lstat(p, &st) || (want_dirs ? !S_ISDIR(st.st_mode) : !S_ISREG(st.st_mode))) {
			free(p);
			continue;
		}
		if (n == cap) {
			cap = cap ? cap * 2 : 32;
			*out = realloc(*out, cap * sizeof(char *));
		}
		(*out)[n++] = p;
	}
	closedir(d);
	if (n)
		qsort(*out, n, sizeof(char *), cmp_str);
	return n;
}

static void free_names(char **v, int n)
{
	for (int i = 0; i < n; i++)
		free(v[i]);
	free(v);
}

/* Walks dir for audio files; returns how many were added. */
static int scan_dir(const char *dir, int depth)
{
	if (depth > 32 || excluded(dir))
		return 0;
	char **v;
	int added = 0, n = list_dir(dir, 0, &v);
	for (int i = 0; i < n; i++)
		if (is_audio(v[i]))
			added += add_file(v[i]);
	free_names(v, n);
	n = list_dir(dir, 1, &v);
	for (int i = 0; i < n; i++)
		added += scan_dir(v[i], depth + 1);
	free_names(v, n);
	return added;
}

static int scan_media(void)
{
	if (!g_mediapath || !*g_mediapath)
		return 0;
	char *root = xstrdup(g_mediapath);
	size_t len = strlen(root);
	while (len > 1 && root[len - 1] == '/')
		root[--len] = 0;
	int added = scan_dir(root, 0);
	free(root);
	return added;
}

/* ---------------------------------------------------------------- lists */

static IVec g_queue;             /* the now-playing list (13), the one playback walks */
static int g_index = -1;         /* the queue index of the track playing, or -1 */
static int g_src_id = -1;        /* the list the queue was copied from */
static char *g_src_name;
static int g_queue_dirty;        /* the queue was customised after the copy */
static int g_play_seq;           /* orders "recently played" */

enum { K_TITLE, K_ARTIST, K_ALBUM, K_GENRE, K_RATING, K_PATH, K_ID, K_PLAYS, K_LAST };
static int g_key;

static int cmp_i(int a, int b)
{
	return a < b ? -1 : a > b;
}

static int cmp_album_order(const Rec *a, const Rec *b)
{
	int c = strcasecmp(a->album, b->album);
	if (!c)
		c = cmp_i(a->trackno, b->trackno);
	if (!c)
		c = strcasecmp(a->title, b->title);
	return c;
}

static int cmp_rec(const void *pa, const void *pb)
{
	int ia = *(const int *) pa, ib = *(const int *) pb, c = 0;
	const Rec *a = &g_rec[ia], *b = &g_rec[ib];
	switch (g_key) {
	case K_TITLE:
		c = strcasecmp(a->title, b->title);
		break;
	case K_ARTIST:
		c = strcasecmp(a->artist, b->artist);
		if (!c)
			c = cmp_album_order(a, b);
		break;
	case K_ALBUM:
		c = cmp_album_order(a, b);
		break;
	case K_GENRE:
		c = strcasecmp(a->genre, b->genre);
		if (!c)
			c = strcasecmp(a->artist, b->artist);
		if (!c)
			c = cmp_album_order(a, b);
		break;
	case K_RATING:
		c = cmp_i(b->rating, a->rating);
		if (!c)
			c = strcasecmp(a->title, b->title);
		break;
	case K_PATH:
		c = strcmp(a->path, b->path);
		break;
	case K_PLAYS:
		c = cmp_i(b->plays, a->plays);
		if (!c)
			c = cmp_i(b->lastplay, a->lastplay);
		break;
	case K_LAST:
		c = cmp_i(b->lastplay, a->lastplay);
		break;
	}
	return c ? c : cmp_i(ia, ib);
}

static void sorted_all(int key, IVec *out)
{
	for (int i = 0; i < g_nrec; i++)
		if (!g_rec[i].gone && (key != K_PLAYS || g_rec[i].plays > 0)
				&& (key != K_LAST || g_rec[i].lastplay > 0))
			iv_push(out, i);
	g_key = key;
	if (out->n > 1)
		qsort(out->v, out->n, sizeof(int), cmp_rec);
}

static List *find_list(int id, const char *name)
{
	for (int i = 0; i < g_nlists; i++)
		if (g_lists[i].id == id && (id != 14 || !strcasecmp(g_lists[i].name, name ? name : "")))
			return &g_lists[i];
	return NULL;
}

static List *new_list(int id, const char *name)
{
	g_lists = realloc(g_lists, (g_nlists + 1) * sizeof(List));
	List *l = &g_lists[g_nlists++];
	memset(l, 0, sizeof *l);
	l->id = id;
	l->name = xstrdup(name);
	return l;
}

static void drop_list(List *l)
{
	free(l->name);
	free(l->ids.v);
	*l = g_lists[--g_nlists];
}

static int field_key(int id)
{
	switch (id) {
	case 1: case 10: case 16:
		return K_ARTIST;
	case 2: case 11: case 17:
		return K_ALBUM;
	case 4: case 12: case 19:
		return K_GENRE;
	}
	return -1;
}

static const char *field_of(const Rec *r, int key)
{
	return key == K_ARTIST ? r->artist : key == K_ALBUM ? r->album : r->genre;
}

/* The track ids of a list, in play order. Returns -1 for a list that does not exist. */
static int resolve_raw(int id, const char *name, IVec *out)
{
	List *l;
	switch (id) {
	case 0:
		sorted_all(K_TITLE, out);
		return 0;
	case 1: case 2: case 4:
		sorted_all(field_key(id), out);
		return 0;
	case 3:
		sorted_all(K_RATING, out);
		return 0;
	case 5:
		sorted_all(K_PATH, out);
		return 0;
	case 6:
		sorted_all(K_ID, out);
		return 0;
	case 7:
		sorted_all(K_PLAYS, out);
		return 0;
	case 8:
		sorted_all(K_LAST, out);
		return 0;
	case 10: case 11: case 12: {
		IVec all = { 0 };
		int key = field_key(id);
		sorted_all(K_ALBUM, &all);
		for (int i = 0; i < all.n; i++)
			if (!strcasecmp(field_of(&g_rec[all.v[i]], key), name ? name : ""))
				iv_push(out, all.v[i]);
		free(all.v);
		return 0;
	}
	case 13:
		for (int i = 0; i < g_queue.n; i++)
			iv_push(out, g_queue.v[i]);
		return 0;
	}
	if ((l = find_list(id, name)) == NULL)
		return -1;
	for (int i = 0; i < l->ids.n; i++)
		if (live(l->ids.v[i]))
			iv_push(out, l->ids.v[i]);
	return 0;
}

/* resolve_raw with a one-entry cache, so a screen reading a list one row at a time stays fast. */
static IVec g_cache;
static int g_cache_id = -99, g_cache_gen = -1, g_cache_ok;
static char *g_cache_name;

static int resolve(int id, const char *name, IVec *out)
{
	if (id != g_cache_id || g_cache_gen != g_gen
			|| strcmp(g_cache_name ? g_cache_name : "", name ? name : "")) {
		g_cache.n = 0;
		g_cache_ok = resolve_raw(id, name, &g_cache);
		g_cache_id = id;
		g_cache_gen = g_gen;
		set_str(&g_cache_name, name);
	}
	iv_copy(out, &g_cache);
	return g_cache_ok;
}

/*
 * Multi-level lists for artists (1), albums (2) and genres (4). Level 0 lists the groups (a
 * representative track and a group key each); level 1 lists an artist's albums (key of the
 * artist/album pair) or an album's or genre's tracks; level 2 lists the tracks of an
 * artist/album pair. Group keys: group index; pair key: group index << 12 | album index.
 */
static int multi_level(int id, int key, int level, IVec *ids, IVec *ml)
{
	int fk = field_key(id);
	if (fk < 0)
		return -1;
	IVec all = { 0 };
	sorted_all(fk, &all);
	int group = -1, sub = -1, res = -1;
	const char *gname = NULL, *sname = NULL;
	for (int i = 0; i < all.n; i++) {
		const Rec *r = &g_rec[all.v[i]];
		if (!gname || strcasecmp(gname, field_of(r, fk))) {
			gname = field_of(r, fk);
			group++;
			sub = -1;
			sname = NULL;
			if (level == 0) {
				iv_push(ids, all.v[i]);
				iv_push(ml, group);
			}
		}
		if (level == 0)
			continue;
		int want = level == 1 ? key : key >> 12;
		if (group != want)
			continue;
		res = 0;
		if (fk == K_ARTIST && (!sname || strcasecmp(sname, r->album))) {
			sname = r->album;
			sub++;
			if (level == 1) {
				iv_push(ids, all.v[i]);
				iv_push(ml, group << 12 | sub);
			}
		}
		if ((level == 1 && fk != K_ARTIST) || (level == 2 && sub == (key & 0xFFF))) {
			iv_push(ids, all.v[i]);
			iv_push(ml, all.v[i]);
		}
	}
	free(all.v);
	return level == 0 ? 0 : res;
}

/* Folders: the distinct folders of the live tracks, sorted by path; a folder id is its index. */
static int folders(IVec *first, IVec *count)
{
	IVec all = { 0 };
	sorted_all(K_PATH, &all);
	const char *dir = NULL;
	for (int i = 0; i < all.n; i++) {
		const Rec *r = &g_rec[all.v[i]];
		if (!dir || strcmp(dir, r->dir)) {
			dir = r->dir;
			iv_push(first, all.v[i]);
			iv_push(count, 0);
		}
		count->v[count->n - 1]++;
	}
	free(all.v);
	return first->n;
}

/* Takes entry at out of the queue, keeping the current index on the same track. */
static void queue_remove_at(int at)
{
	iv_remove(&g_queue, at);
	if (g_index > at)
		g_index--;
	else if (g_index == at)
		g_index = -1;
}

/* Drops removed tracks from the queue. */
static void queue_prune(void)
{
	for (int i = g_queue.n - 1; i >= 0; i--)
		if (!live(g_queue.v[i]))
			queue_remove_at(i);
}

/* ---------------------------------------------------------------- playback bookkeeping */

enum { ST_STOPPED, ST_PLAYING, ST_PAUSED, ST_ENDED };
static int g_state, g_track = -1;   /* g_index (with the queue) is the queue index of g_track or -1 */
static long long g_pos, g_t0;       /* position (ms) at clock time g_t0 */
static int g_speed = 1, g_repeat, g_shuffle;
static long long g_last_tick;
static IVec g_order;                /* shuffle order: queue indexes */
static unsigned g_rand = 2463534242u;

static int g_run_gen;

/*
 * One thread polls the engine (the service's BackgroundPlayerTask). A thread polling for the
 * first time becomes that poller, and one that was replaced or stopped gets 1 (stop) back.
 */
static int g_poll_seq, g_poller;
static __thread int t_poller;

#define NEV 64
static int g_ev[NEV][2], g_ev_head, g_ev_n;

static void push_event(int status, int data)
{
	if (g_ev_n == NEV) {
		g_ev_head = (g_ev_head + 1) % NEV;
		g_ev_n--;
	}
	int at = (g_ev_head + g_ev_n) % NEV;
	g_ev[at][0] = status;
	g_ev[at][1] = data;
	g_ev_n++;
	pthread_cond_broadcast(&g_poll_cv);
}

static int track_len(void)
{
	return live(g_track) ? g_rec[g_track].length : 0;
}

static long long position(void)
{
	if (g_state != ST_PLAYING)
		return g_pos;
	long long p = g_pos + (now_ms() - g_t0) * g_speed;
	return p < 0 ? 0 : p;
}

static void set_position(long long ms)
{
	g_pos = ms < 0 ? 0 : ms;
	g_t0 = now_ms();
}

static unsigned next_rand(void)
{
	g_rand ^= g_rand << 13;
	g_rand ^= g_rand >> 17;
	g_rand ^= g_rand << 5;
	return g_rand;
}

/* A new shuffle order of the queue that starts with the current index. */
static void reshuffle(void)
{
	g_order.n = 0;
	for (int i = 0; i < g_queue.n; i++)
		iv_push(&g_order, i);
	g_rand ^= (unsigned) now_ms();
	for (int i = g_order.n - 1; i > 0; i--) {
		int j = next_rand() % (i + 1), t = g_order.v[i];
		g_order.v[i] = g_order.v[j];
		g_order.v[j] = t;
	}
	int at = iv_find(&g_order, g_index);
	if (at > 0) {
		int t = g_order.v[0];
		g_order.v[0] = g_order.v[at];
		g_order.v[at] = t;
	}
}

static void queue_changed(void)
{
	g_gen++;
	if (g_index >= g_queue.n)
		g_index = -1;
	reshuffle();
}

/* How many tracks atnpp has put after the one playing; each track that starts counts anew. */
static int g_next_count;

/*
 * Starts track id from position ms. A file that cannot be read stops playback with error event
 * (0, -1), which the Java answers by skipping the track.
 */
static void start_track(int id, long long ms)
{
	g_next_count = 0;
	g_track = id;
	g_speed = 1;
	set_position(ms);
	g_last_tick = 0;
	if (!live(id) || access(g_rec[id].path, R_OK)) {
		g_state = ST_STOPPED;
		push_event(0, -1);
		return;
	}
	g_state = ST_PLAYING;
	g_rec[id].plays++;
	g_rec[id].lastplay = ++g_play_seq;
	g_gen++;
}

/* Tells the Java that the track now playing has album art to show (event 4). */
static void art_event(void)
{
	if (g_state == ST_PLAYING && live(g_track) && (g_rec[g_track].art || g_rec[g_track].apic_size))
		push_event(4, g_track);
}

/*
 * The queue index offset steps away from the current one, in shuffle order when shuffle is on;
 * -1 past either end unless repeat-all wraps.
 */
static int step_index(int offset)
{
	int n = g_queue.n;
	if (n == 0)
		return -1;
	int pos = g_shuffle ? iv_find(&g_order, g_index) : g_index;
	if (pos < 0)
		pos = offset > 0 ? -1 : n;
	int np = pos + offset;
	if (np < 0 || np >= n) {
		if (g_repeat != 1)
			return -1;
		np = ((np % n) + n) % n;
	}
	return g_shuffle ? g_order.v[np] : np;
}

/* Moves to another track: the new id, or the current id with the top bit set at the list's end. */
static int change_track(int offset, int automatic)
{
	int idx = automatic && g_repeat == 2 && g_index >= 0 ? g_index : step_index(offset);
	if (idx < 0) {
		int id = g_track >= 0 ? g_track : 0;
		g_state = ST_STOPPED;
		set_position(0);
		push_event(3, (int) (END_FLAG | (unsigned) id));
		return (int) (END_FLAG | (unsigned) id);
	}
	int active = g_state == ST_PLAYING || g_state == ST_ENDED;
	g_index = idx;
	if (active)
		start_track(g_queue.v[idx], 0);
	else {
		g_track = g_queue.v[idx];
		g_state = ST_STOPPED;
		set_position(0);
	}
	push_event(3, g_track);
	art_event();
	return g_track;
}

/* Copies a list into the queue as the active list. */
static int activate(int id, const char *name)
{
	IVec l = { 0 };
	int ok = resolve(id, name, &l);
	if (ok == 0) {
		iv_copy(&g_queue, &l);
		g_src_id = id;
		set_str(&g_src_name, name);
		g_queue_dirty = 0;
	}
	free(l.v);
	return ok;
}

/* ---------------------------------------------------------------- lyrics (LRC) */

typedef struct { int ms, seq; char *text; } Lyric;   /* seq: the line's place in the file */
static Lyric *g_lyr;
static int g_nlyr;

static void lyrics_clear(void)
{
	for (int i = 0; i < g_nlyr; i++)
		free(g_lyr[i].text);
	free(g_lyr);
	g_lyr = NULL;
	g_nlyr = 0;
}

static void lyric_add(int ms, const char *text, size_t len)
{
	g_lyr = realloc(g_lyr, (g_nlyr + 1) * sizeof(Lyric));
	g_lyr[g_nlyr].ms = ms;
	g_lyr[g_nlyr].seq = g_nlyr;
	g_lyr[g_nlyr].text = strndup(text, len);
	g_nlyr++;
}

static int cmp_lyric(const void *a, const void *b)
{
	const Lyric *x = a, *y = b;
	return x->ms != y->ms ? cmp_i(x->ms, y->ms) : cmp_i(x->seq, y->seq);
}

/* "[mm:ss.xx]" at p -> ms, and the length of the tag in *len; -1 when p is no time tag. */
static int time_tag(const char *p, int *len)
{
	int mm = 0, ss = 0, frac = 0, fd = 0, i = 1;
	if (p[0] != '[' || p[1] < '0' || p[1] > '9')
		return -1;
	while (p[i] >= '0' && p[i] <= '9')
		mm = mm * 10 + p[i++] - '0';
	if (p[i++] != ':' || p[i] < '0' || p[i] > '9')
		return -1;
	while (p[i] >= '0' && p[i] <= '9')
		ss = ss * 10 + p[i++] - '0';
	if (p[i] == '.' || p[i] == ':') {
		i++;
		while (p[i] >= '0' && p[i] <= '9') {
			if (fd < 3) {
				frac = frac * 10 + p[i] - '0';
				fd++;
			}
			i++;
		}
	}
	if (p[i] != ']')
		return -1;
	*len = i + 1;
	while (fd < 3) {
		frac *= 10;
		fd++;
	}
	return (mm * 60 + ss) * 1000 + frac;
}

/* Parses an LRC file: timed lines by their tags (sorted by time), other text lines at time 0. */
static int parse_lrc(const char *path)
{
	lyrics_clear();
	FILE *f = fopen(path, "rb");
	if (!f)
		return errno == ENOENT ? 0 : -1;
	int offset = 0;
	char line[4096];
	while (fgets(line, sizeof line, f)) {
		size_t len = strcspn(line, "\r\n");
		line[len] = 0;
		const char *p = line;
		int tags[64], nt = 0, tl;
		if (!strncasecmp(p, "[offset:", 8)) {
			offset = atoi(p + 8);
			continue;
		}
		for (int t; (t = time_tag(p, &tl)) >= 0; p += tl)
			if (nt < 64)
				tags[nt++] = t;
		if (nt) {
			for (int i = 0; i < nt; i++)
				lyric_add(tags[i] - offset < 0 ? 0 : tags[i] - offset, p, strlen(p));
		} else if (p[0] == '[' && strchr(p, ']') && p[strlen(p) - 1] == ']' && strchr(p, ':')) {
			continue;               /* an ID tag such as [ar:...] */
		} else {
			char *t = malloc(strlen(p) + 2);
			sprintf(t, "%s\n", p);
			lyric_add(0, t, strlen(t));
			free(t);
		}
	}
	int bad = ferror(f);
	fclose(f);
	if (bad)
		return -1;
	if (g_nlyr > 1)
		qsort(g_lyr, g_nlyr, sizeof(Lyric), cmp_lyric);
	return g_nlyr;
}

/* ---------------------------------------------------------------- effects */

static float g_bass, g_treble;
static int g_sw, g_loud, g_reverb, g_drc, g_sa, g_car[4] = { 0, 0, 100, 100 };
static int g_eq[9], g_xfade[2];

/* A smooth bump over octaves from a band centre, 1 at the centre. */
static double bump(double octaves)
{
	double x = octaves / 0.6;
	return 1.0 / ((1.0 + x * x) * (1.0 + x * x));
}

/*
 * The EQ response: point i of 1024 on a log axis from 20 Hz to 20 kHz, in 1/100 dB, as the sum
 * of one bump per band (centres 50 Hz .. 12.8 kHz, one octave apart) scaled by the band's gain.
 */
static void eq_curve(const int *bands, int *out, int n)
{
	const double LOG2_20 = 4.321928, LOG2_SPAN = 9.965784, LOG2_50 = 5.643856;
	for (int i = 0; i < n; i++) {
		double u = LOG2_20 + LOG2_SPAN * i / (n > 1 ? n - 1 : 1), db = 0;
		for (int b = 0; b < 9; b++)
			db += bands[b] * bump(u - (LOG2_50 + b));
		out[i] = (int) (db * 100 + (db < 0 ? -0.5 : 0.5));
	}
}

/* ---------------------------------------------------------------- folder scan exclusion */

static void fse_set(const char *path, int exclude)
{
	for (int i = 0; i < g_nexcl; i++)
		if (!strcmp(g_excl[i], path)) {
			if (!exclude) {
				free(g_excl[i]);
				g_excl[i] = g_excl[--g_nexcl];
			}
			return;
		}
	if (exclude) {
		g_excl = realloc(g_excl, (g_nexcl + 1) * sizeof(char *));
		g_excl[g_nexcl++] = xstrdup(path);
	}
}

static int is_child(const char *s, const char *drive)
{
	const char *slash = strrchr(s, '/');
	size_t dl = strlen(drive);
	while (dl > 1 && drive[dl - 1] == '/')
		dl--;
	return slash && (size_t) (slash - s) == dl && !strncmp(s, drive, dl);
}

/* Lists drive's sub-folders into g_fse, in place of the ones listed for it before. */
static int fse_list(const char *drive)
{
	char **v;
	int n = list_dir(drive, 1, &v), at = -1, k = 0;
	for (int i = 0; i < g_nfse; i++) {
		if (is_child(g_fse[i], drive)) {
			if (at < 0)
				at = k;
			free(g_fse[i]);
		} else
			g_fse[k++] = g_fse[i];
	}
	g_nfse = k;
	if (at < 0)
		at = g_nfse;
	g_fse = realloc(g_fse, (g_nfse + n + 1) * sizeof(char *));
	memmove(g_fse + at + n, g_fse + at, (g_nfse - at) * sizeof(char *));
	for (int i = 0; i < n; i++)
		g_fse[at + i] = v[i];
	g_nfse += n;
	free(v);
	return n;
}

/* ---------------------------------------------------------------- natives: library */

#define NATIVE(ret, name, ...) static ret JNICALL name(JNIEnv *env, jobject self, ##__VA_ARGS__)

/* A new database: no records, lists, queue, playback state or folder exclusions. */
static void db_reset(void)
{
	for (int i = 0; i < g_nrec; i++) {
		Rec *r = &g_rec[i];
		clear_tags(r);
		free(r->path);
		free(r->dir);
		free(r->file);
		free(r->type);
		free(r->art);
		free(r->marks.v);
	}
	g_nrec = 0;
	memset(g_hash, 0, g_hashcap * sizeof(int));
	while (g_nlists)
		drop_list(&g_lists[0]);
	g_queue.n = 0;
	g_order.n = 0;
	g_src_id = -1;
	g_index = g_track = -1;
	g_state = ST_STOPPED;
	g_pos = 0;
	g_speed = 1;
	g_repeat = g_shuffle = 0;
	g_ev_n = 0;
	for (int i = 0; i < g_nexcl; i++)
		free(g_excl[i]);
	g_nexcl = 0;
	for (int i = 0; i < g_nfse; i++)
		free(g_fse[i]);
	g_nfse = 0;
	g_gen++;
}

static int set_path(JNIEnv *env, jstring s, char **dst)
{
	char *p = cstr(env, s);
	if (!p)
		return -1;
	LOCK();
	if (dst == &g_dbpath && g_dbpath && strcmp(g_dbpath, p))
		db_reset();
	free(*dst);
	*dst = p;
	UNLOCK();
	return 0;
}

NATIVE(jint, n_SetDatabasePath, jstring s) { return set_path(env, s, &g_dbpath); }
NATIVE(jint, n_SetMediaPath, jstring s) { return set_path(env, s, &g_mediapath); }
NATIVE(jint, n_SetAAPath, jstring s) { return set_path(env, s, &g_aapath); }

/* The engine is ready at once: 0 (1 would have the Java clear its cached album-art folders). */
NATIVE(jint, n_Init)
{
	return 0;
}

/* ScanDrive and FillMusicDatabase both. */
NATIVE(jint, n_ScanDrive)
{
	LOCK();
	int r = scan_media();
	UNLOCK();
	return r;
}

/* Whether folder dir is an excluded folder or lies below one. */
static int under_excluded(const char *dir)
{
	for (int i = 0; i < g_nexcl; i++) {
		size_t n = strlen(g_excl[i]);
		if (!strncmp(dir, g_excl[i], n) && (dir[n] == 0 || dir[n] == '/'))
			return 1;
	}
	return 0;
}

/*
 * Mode 0 drops the tracks of excluded folders and adds what is new under the media path,
 * returning how many tracks went and came; any other mode forgets every record (a full rescan
 * follows with ScanDrive).
 */
NATIVE(jint, n_RescanMedia, jint mode)
{
	int r = 0;
	LOCK();
	for (int i = 0; i < g_nrec; i++)
		if (!g_rec[i].gone && (mode != 0 || under_excluded(g_rec[i].dir))) {
			g_rec[i].gone = 1;
			r++;
		}
	if (r) {
		queue_prune();
		queue_changed();
	}
	if (mode == 0)
		r += scan_media();
	UNLOCK();
	return r;
}

NATIVE(jint, n_Checkdeletedtrack, jint unused)
{
	int r = 0;
	struct stat st;
	LOCK();
	for (int i = 0; i < g_nrec; i++)
		if (!g_rec[i].gone && stat(g_rec[i].path, &st)) {
			g_rec[i].gone = 1;
			r++;
		}
	if (r) {
		queue_prune();
		queue_changed();
	}
	UNLOCK();
	return r;
}

NATIVE(jint, n_CheckNoRecords)
{
	int r = 0;
	LOCK();
	for (int i = 0; i < g_nrec; i++)
		r += !g_rec[i].gone;
	UNLOCK();
	return r;
}

/* Lists are sorted when they are read; a sort request is answered as done (0). */
NATIVE(jint, n_Sort, jint mode)
{
	LOCK();
	g_gen++;
	UNLOCK();
	return 0;
}

/* The Java shows order 1 by reversing the lists itself, so the engine keeps one order. */
NATIVE(jint, n_SetSortOrder, jint order)
{
	return 0;
}

NATIVE(jint, n_GetTrackCount, jint id, jstring name)
{
	char *nm = cstr(env, name);
	IVec l = { 0 };
	LOCK();
	resolve(id, nm, &l);
	UNLOCK();
	free(nm);
	free(l.v);
	return l.n;
}

/* Copies count ids from index start into ids; the second array gets the list's length. */
NATIVE(jint, n_GetTrackList, jint id, jstring name, jint start, jint count, jintArray ids,
		jintArray extra)
{
	char *nm = cstr(env, name);
	IVec l = { 0 };
	LOCK();
	resolve(id, nm, &l);
	UNLOCK();
	free(nm);
	int r = -1;
	if (start >= 0 && start < l.n) {
		int n = count;
		if (n > l.n - start)
			n = l.n - start;
		if (n > jlen(env, ids))
			n = jlen(env, ids);
		if (n > 0)
			(*env)->SetIntArrayRegion(env, ids, 0, n, l.v + start);
		for (int i = 0; i < n && i < jlen(env, extra); i++)
			put_int(env, extra, i, l.n);
		r = 0;
	}
	free(l.v);
	return r;
}

NATIVE(jint, n_GetMultiLevelTrackCount, jint id, jstring name, jint key, jint level)
{
	IVec ids = { 0 }, ml = { 0 };
	LOCK();
	int r = multi_level(id, key, level, &ids, &ml);
	UNLOCK();
	free(ml.v);
	free(ids.v);
	return r < 0 ? r : ids.n;
}

/* Fills at most count entries, from entry start, of the level's list; returns how many. */
NATIVE(jint, n_GetMultiLevelTrackList, jint id, jstring name, jint key, jint level, jint count,
		jint start, jintArray ids, jintArray mlIds)
{
	IVec a = { 0 }, b = { 0 };
	LOCK();
	int r = multi_level(id, key, level, &a, &b);
	UNLOCK();
	int n = 0;
	if (r >= 0 && start >= 0) {
		n = a.n - start;
		if (n > count)
			n = count;
		if (n > jlen(env, ids))
			n = jlen(env, ids);
		if (n < 0)
			n = 0;
		if (n > 0)
			(*env)->SetIntArrayRegion(env, ids, 0, n, a.v + start);
		for (int i = 0; i < n && i < jlen(env, mlIds); i++)
			put_int(env, mlIds, i, b.v[start + i]);
	}
	free(a.v);
	free(b.v);
	return r < 0 ? r : n;
}

/* Folder names joined by ';'; ids, first track ids and track counts per folder; [0] = folders. */
NATIVE(jstring, n_GetFolderData, jint max, jintArray ids, jintArray firsts, jintArray counts,
		jintArray total)
{
	IVec first = { 0 }, count = { 0 };
	LOCK();
	int n = folders(&first, &count);
	if (n > max)
		n = max < 0 ? 0 : max;
	size_t len = 1;
	for (int i = 0; i < n; i++)
		len += strlen(g_rec[first.v[i]].dir) + 1;
	char *names = malloc(len), *p = names;
	*p = 0;
	for (int i = 0; i < n; i++) {
		const char *dir = g_rec[first.v[i]].dir, *slash = strrchr(dir, '/');
		p += sprintf(p, "%s%s", i ? ";" : "", slash ? slash + 1 : dir);
		put_int(env, ids, i, i);
		put_int(env, firsts, i, first.v[i]);
		put_int(env, counts, i, count.v[i]);
	}
	UNLOCK();
	put_int(env, total, 0, n);
	jstring r = jstr(env, names);
	free(names);
	free(first.v);
	free(count.v);
	return r;
}

static int folder_tracks(int folder, IVec *out)
{
	IVec first = { 0 }, count = { 0 }, all = { 0 };
	int n = folders(&first, &count);
	if (folder >= 0 && folder < n) {
		sorted_all(K_PATH, &all);
		int at = iv_find(&all, first.v[folder]);
		for (int i = 0; i < count.v[folder]; i++)
			iv_push(out, all.v[at + i]);
	}
	free(first.v);
	free(count.v);
	free(all.v);
	return folder >= 0 && folder < n ? 0 : -1;
}

NATIVE(jint, n_GetFolderTrackList, jint folder, jint count, jintArray ids)
{
	IVec l = { 0 };
	LOCK();
	folder_tracks(folder, &l);
	UNLOCK();
	int n = l.n < count ? l.n : count;
	if (n > jlen(env, ids))
		n = jlen(env, ids);
	if (n > 0)
		(*env)->SetIntArrayRegion(env, ids, 0, n, l.v);
	free(l.v);
	return n;
}

/* umf: sets a track's text field (1 artist, 2 album, 3 title, 4 genre, as GetTrackInfo reads them). */
NATIVE(jint, n_umf, jint id, jint field, jstring value)
{
	char *v = cstr(env, value);
	int r = -1;
	LOCK();
	if (v && live(id)) {
		Rec *rc = &g_rec[id];
		char **dst = field == 1 ? &rc->artist : field == 2 ? &rc->album : field == 3 ? &rc->title
				: field == 4 ? &rc->genre : NULL;
		if (dst) {
			set_str(dst, v);
			g_gen++;
			r = 0;
		}
	}
	UNLOCK();
	free(v);
	return r;
}

/* How many tracks lie in folder absPath (and below it when dir != 0), of one album if named. */
NATIVE(jint, n_gri, jstring path, jstring album, jint dir, jint info)
{
	char *p = cstr(env, path), *a = cstr(env, album);
	int r = 0;
	if (p) {
		size_t pl = strlen(p);
		while (pl > 1 && p[pl - 1] == '/')
			p[--pl] = 0;
		LOCK();
		for (int i = 0; i < g_nrec; i++) {
			const Rec *rc = &g_rec[i];
			if (rc->gone || (a && *a && strcasecmp(a, rc->album)))
				continue;
			if (!strcmp(rc->dir, p) || (dir && !strncmp(rc->dir, p, pl) && rc->dir[pl] == '/'))
				r++;
		}
		UNLOCK();
	}
	free(p);
	free(a);
	return r;
}

/* 2: found (id in result[0]; a file not yet scanned is added); 3: no audio file; 4: no file. */
NATIVE(jint, n_SearchFileInDB, jstring name, jstring dir, jintArray result)
{
	char *n = cstr(env, name), *d = cstr(env, dir);
	int r = 4;
	if (n) {
		size_t len = (d ? strlen(d) : 0) + strlen(n) + 2;
		char *path = malloc(len);
		snprintf(path, len, "%s%s%s", d ? d : "", d && *d && d[strlen(d) - 1] != '/' ? "/" : "", n);
		struct stat st;
		LOCK();
		int id = hash_get(path);
		if ((id < 0 || g_rec[id].gone) && !stat(path, &st) && S_ISREG(st.st_mode)) {
			if (is_audio(path)) {
				add_file(path);
				id = hash_get(path);
			} else
				r = 3;
		}
		if (live(id)) {
			put_int(env, result, 0, id);
			r = 2;
		}
		UNLOCK();
		free(path);
	}
	free(n);
	free(d);
	return r;
}

/* Word-start (matching 0) or anywhere (1) case-insensitive match. */
static int text_match(const char *text, const char *q, int anywhere)
{
	size_t ql = strlen(q);
	for (const char *p = text; *p; p++)
		if ((anywhere || p == text || p[-1] == ' ') && !strncasecmp(p, q, ql))
			return 1;
	return 0;
}

/* Finds tracks whose title (0x000F), album (0x00F0), artist (0x0F00) or genre (0xF000) match. */
NATIVE(jint, n_MusicSearch, jstring query, jintArray ids, jintArray types, jint matching, jint max)
{
	char *q = cstr(env, query);
	IVec all = { 0 };
	int n = 0, cap = jlen(env, ids) < jlen(env, types) ? jlen(env, ids) : jlen(env, types);
	if (max > 0 && max < cap)
		cap = max;
	LOCK();
	sorted_all(K_TITLE, &all);
	for (int i = 0; q && *q && i < all.n && n < cap; i++) {
		const Rec *r = &g_rec[all.v[i]];
		int t = (text_match(r->title, q, matching) ? 0x000F : 0)
				| (text_match(r->album, q, matching) ? 0x00F0 : 0)
				| (text_match(r->artist, q, matching) ? 0x0F00 : 0)
				| (text_match(r->genre, q, matching) ? 0xF000 : 0);
		if (t) {
			put_int(env, ids, n, all.v[i]);
			put_int(env, types, n, t);
			n++;
		}
	}
	UNLOCK();
	free(all.v);
	free(q);
	return n;
}

/* Each search stands alone (the engine keeps no search state), so there is nothing to reset. */
NATIVE(jint, n_ResetSearchParams)
{
	return 0;
}

NATIVE(jint, n_FSE_GetRootSubFolderCount, jstring drive)
{
	char *d = cstr(env, drive);
	int r = -1;
	if (d) {
		LOCK();
		r = fse_list(d);
		UNLOCK();
	}
	free(d);
	return r;
}

/* The drive's sub-folder names, each followed by ':'; flags[i] = 1 for an excluded folder. */
NATIVE(jstring, n_FSE_GetSubFolderInfo, jintArray flags, jint count, jstring drive)
{
	char *d = cstr(env, drive);
	size_t len = 1;
	LOCK();
	for (int i = 0; d && i < g_nfse; i++)
		len += strlen(g_fse[i]) + 1;
	char *out = malloc(len), *p = out;
	*p = 0;
	for (int i = 0, k = 0; d && i < g_nfse && k < count; i++)
		if (is_child(g_fse[i], d)) {
			p += sprintf(p, "%s:", strrchr(g_fse[i], '/') + 1);
			put_int(env, flags, k++, excluded(g_fse[i]));
		}
	UNLOCK();
	jstring r = jstr(env, out);
	free(out);
	free(d);
	return r;
}

/* flags[i] (1 = leave out) applies to the i-th sub-folder listed; 1 when done. */
NATIVE(jint, n_FSE_Process, jintArray flags, jint count)
{
	LOCK();
	for (int i = 0; i < count && i < g_nfse; i++)
		fse_set(g_fse[i], get_int(env, flags, i, 0) == 1);
	UNLOCK();
	return 1;
}

/* ---------------------------------------------------------------- natives: track info */

/*
 * The art shown for a track: the picture set with SetExternalAlbumArt, else the picture embedded
 * in the file (ID3v2 APIC), copied once under the album-art path as <id>_thumb.jpg (lists) and
 * <id>_albumart.jpg (the player), where the app keeps its art; "" when there is none.
 */
static char *art_path(int id)
{
	Rec *r = &g_rec[id];
	if (r->art)
		return xstrdup(r->art);
	if (!r->apic_size || !g_aapath || !*g_aapath)
		return xstrdup("");
	size_t len = strlen(g_aapath) + 64;
	char *dir = malloc(len), *thumb = malloc(len), *big = malloc(len);
	snprintf(dir, len, "%s/com.pellatia.emp", g_aapath);
	mkdir(dir, 0777);
	snprintf(dir, len, "%s/com.pellatia.emp/internal_aa", g_aapath);
	mkdir(dir, 0777);
	snprintf(thumb, len, "%s/%d_thumb.jpg", dir, id);
	snprintf(big, len, "%s/%d_albumart.jpg", dir, id);
	struct stat st;
	int ok = !stat(thumb, &st) && st.st_size == r->apic_size;
	if (!ok) {
		FILE *in = fopen(r->path, "rb");
		char *buf = malloc(r->apic_size);
		if (in && !fseek(in, r->apic_off, SEEK_SET)
				&& fread(buf, 1, r->apic_size, in) == (size_t) r->apic_size) {
			FILE *a = fopen(thumb, "wb"), *b = fopen(big, "wb");
			ok = a && b && fwrite(buf, 1, r->apic_size, a) == (size_t) r->apic_size
					&& fwrite(buf, 1, r->apic_size, b) == (size_t) r->apic_size;
			if (a)
				fclose(a);
			if (b)
				fclose(b);
		}
		if (in)
			fclose(in);
		free(buf);
	}
	free(dir);
	free(big);
	if (!ok) {
		free(thumb);
		return xstrdup("");
	}
	return thumb;
}

/*
 * Text fields: 0/10 path, 1 artist, 2 album, 3 title, 4 genre, 5 folder, 7 art, 8 file name,
 * 19 type.
 */
NATIVE(jstring, n_GetTrackInfoStr, jint id, jint code, jstring unused)
{
	const char *s = "";
	char *art = NULL;
	LOCK();
	if (live(id)) {
		const Rec *r = &g_rec[id];
		switch (code) {
		case 0: case 10: s = r->path; break;
		case 1: s = r->artist; break;
		case 2: s = r->album; break;
		case 3: s = r->title; break;
		case 4: s = r->genre; break;
		case 5: s = r->dir; break;
		case 7: s = art = art_path(id); break;
		case 8: s = r->file; break;
		case 19: s = r->type; break;
		}
	}
	char *copy = xstrdup(s);
	UNLOCK();
	jstring j = jstr(env, copy);
	free(copy);
	free(art);
	return j;
}

/*
 * Number fields into out[0]: 0/8 length ms, 6/14 sample rate, 15 channels, 16 bit rate, 9 the
 * queue index now playing (id unused), 11/12 offset/size of embedded art (-100 for a picture set
 * with SetExternalAlbumArt), 13 plays, 17 track number, 18 rating. 0 when written, -1 for an
 * unknown track, -2 for an unknown code.
 */
NATIVE(jint, n_GetTrackInfoInt, jint id, jint code, jintArray out)
{
	int v = 0, r = 0;
	LOCK();
	if (code == 9)
		v = g_index;
	else if (!live(id))
		r = -1;
	else {
		const Rec *rc = &g_rec[id];
		switch (code) {
		case 0: case 8: v = rc->length; break;
		case 6: case 14: v = rc->rate; break;
		case 15: v = rc->channels; break;
		case 16: v = rc->bitrate; break;
		case 11: v = rc->art ? -100 : rc->apic_off; break;
		case 12: v = rc->art ? -100 : rc->apic_size; break;
		case 13: v = rc->plays; break;
		case 17: v = rc->trackno; break;
		case 18: v = rc->rating; break;
		default: r = -2;
		}
	}
	UNLOCK();
	if (r == 0)
		put_int(env, out, 0, v);
	return r;
}

/* Object o's field name of type sig; NULL (the lookup's exception cleared) when it has none. */
static jfieldID field_id(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jclass c = (*env)->GetObjectClass(env, o);
	jfieldID f = (*env)->GetFieldID(env, c, name, sig);
	(*env)->DeleteLocalRef(env, c);
	if (!f)
		clear_exc(env);
	return f;
}

static void set_field_str(JNIEnv *env, jobject o, const char *name, const char *v)
{
	jfieldID f = field_id(env, o, name, "Ljava/lang/String;");
	if (!f)
		return;
	jstring s = jstr(env, v);
	(*env)->SetObjectField(env, o, f, s);
	(*env)->DeleteLocalRef(env, s);
}

static void set_field_int(JNIEnv *env, jobject o, const char *name, int v)
{
	jfieldID f = field_id(env, o, name, "I");
	if (f)
		(*env)->SetIntField(env, o, f, v);
}

static int get_field_int(JNIEnv *env, jobject o, const char *name, int dflt)
{
	jfieldID f = field_id(env, o, name, "I");
	return f ? (*env)->GetIntField(env, o, f) : dflt;
}

static jobject get_field_obj(JNIEnv *env, jobject o, const char *name, const char *sig)
{
	jfieldID f = o ? field_id(env, o, name, sig) : NULL;
	return f ? (*env)->GetObjectField(env, o, f) : NULL;
}

static void set_field_obj(JNIEnv *env, jobject o, const char *name, const char *sig, jobject v)
{
	jfieldID f = field_id(env, o, name, sig);
	if (f)
		(*env)->SetObjectField(env, o, f, v);
}

/* Fills the CTrackInfo's fields by name; 0 when done, -1 for an unknown track. */
NATIVE(jint, n_GetTrackInfoObj, jint id, jobject info)
{
	if (!info)
		return -1;
	LOCK();
	if (!live(id)) {
		UNLOCK();
		return -1;
	}
	Rec r = g_rec[id];
	char *t = xstrdup(r.title), *ar = xstrdup(r.artist), *al = xstrdup(r.album), *g = xstrdup(r.genre);
	UNLOCK();
	set_field_str(env, info, "m_sTitle", t);
	set_field_str(env, info, "m_sArtist", ar);
	set_field_str(env, info, "m_sAlbum", al);
	set_field_str(env, info, "m_sGenre", g);
	set_field_int(env, info, "m_iTotalTime", r.length);
	set_field_int(env, info, "m_iTrackId", id);
	free(t);
	free(ar);
	free(al);
	free(g);
	return 0;
}

NATIVE(jint, n_SetExternalAlbumArt, jint id, jstring path)
{
	char *p = cstr(env, path);
	int r = -1;
	LOCK();
	if (live(id)) {
		free(g_rec[id].art);
		g_rec[id].art = p && *p ? p : NULL;
		p = NULL;
		r = 0;
	}
	UNLOCK();
	free(p);
	return r;
}

/* rt: sets a track's rating (0..5). */
NATIVE(jint, n_rt, jint id, jint rating)
{
	int r = -1;
	LOCK();
	if (live(id)) {
		g_rec[id].rating = rating < 0 ? 0 : rating > 5 ? 5 : rating;
		g_gen++;
		r = 0;
	}
	UNLOCK();
	return r;
}

/* ---------------------------------------------------------------- natives: lists */

static int read_ids(JNIEnv *env, jintArray a, int count, IVec *out)
{
	int n = count < jlen(env, a) ? count : jlen(env, a);
	for (int i = 0; i < n; i++) {
		int id = get_int(env, a, i, -1);
		if (live(id))
			iv_push(out, id);
	}
	return out->n;
}

/*
 * 13: the now-playing queue becomes ids, mode is the index now playing. 14: the named list is
 * created or replaced (mode 0, 2) or gets the ids it lacks (mode 1, returning how many were
 * added). Other ids: the list kept under that id is replaced. Returns the list's length, -1
 * for a custom list without a name.
 */
NATIVE(jint, n_CreateCustomPlayList, jint id, jstring name, jintArray ids, jint count, jint mode)
{
	char *nm = cstr(env, name);
	IVec v = { 0 };
	int r;
	LOCK();
	read_ids(env, ids, count, &v);
	if (id == 13) {
		iv_copy(&g_queue, &v);
		g_index = mode >= 0 && mode < g_queue.n ? mode : -1;
		g_queue_dirty = 1;
		queue_changed();
		r = g_queue.n;
	} else if (id == 14 && (!nm || !*nm))
		r = -1;
	else {
		List *l = find_list(id, nm);
		if (!l)
			l = new_list(id, nm);
		if (id == 14 && mode == 1) {
			r = 0;
			for (int i = 0; i < v.n; i++)
				if (iv_find(&l->ids, v.v[i]) < 0) {
					iv_push(&l->ids, v.v[i]);
					r++;
				}
		} else {
			iv_copy(&l->ids, &v);
			set_str(&l->name, nm);
			r = l->ids.n;
		}
		g_gen++;
	}
	UNLOCK();
	free(v.v);
	free(nm);
	return r;
}

NATIVE(jint, n_RemoveCustomPlayList, jint id, jstring name)
{
	char *nm = cstr(env, name);
	int r = -1;
	LOCK();
	List *l = find_list(id, nm);
	if (l) {
		drop_list(l);
		g_gen++;
		r = 0;
	}
	UNLOCK();
	free(nm);
	return r;
}

/* The custom list names (id 14) in creation order; count[0] = how many. */
NATIVE(jobjectArray, n_GetFavoriteCount, jint id, jintArray count, jobjectArray names)
{
	LOCK();
	int n = 0;
	for (int i = 0; i < g_nlists; i++)
		n += g_lists[i].id == id;
	char **v = malloc((n + 1) * sizeof(char *));
	n = 0;
	for (int i = 0; i < g_nlists; i++)
		if (g_lists[i].id == id)
			v[n++] = xstrdup(g_lists[i].name);
	UNLOCK();
	jclass sc = (*env)->FindClass(env, "java/lang/String");
	jobjectArray out = (*env)->NewObjectArray(env, n, sc, NULL);
	for (int i = 0; i < n; i++) {
		jstring s = jstr(env, v[i]);
		(*env)->SetObjectArrayElement(env, out, i, s);
		if (i < jlen(env, names))
			(*env)->SetObjectArrayElement(env, names, i, s);
		(*env)->DeleteLocalRef(env, s);
		free(v[i]);
	}
	free(v);
	put_int(env, count, 0, n);
	return out;
}

/* Removes entry index (or, when that entry is another track, the first trackId) from a list. */
NATIVE(jint, n_RemoveTrackFromFavoriteList, jint id, jstring name, jint track, jint index)
{
	char *nm = cstr(env, name);
	int r = -1;
	LOCK();
	List *l = id == 13 ? NULL : find_list(id, nm);
	IVec *v = id == 13 ? &g_queue : l ? &l->ids : NULL;
	if (v) {
		int at = index >= 0 && index < v->n && v->v[index] == track ? index : iv_find(v, track);
		if (at >= 0) {
			if (id == 13) {
				queue_remove_at(at);
				g_queue_dirty = 1;
				queue_changed();
			} else
				iv_remove(v, at);
			g_gen++;
			r = 0;
		}
	}
	UNLOCK();
	free(nm);
	return r;
}

/* A custom list made from the files of a system playlist; -1 when the name is taken. */
NATIVE(jint, n_ImportSystemPlaylist, jstring name, jobjectArray paths, jint count)
{
	char *nm = cstr(env, name);
	int r = -1;
	if (nm && *nm) {
		int n = count < jlen(env, paths) ? count : jlen(env, paths);
		char **p = calloc(n + 1, sizeof(char *));
		for (int i = 0; i < n; i++) {
			jobject o = (*env)->GetObjectArrayElement(env, paths, i);
			p[i] = cstr(env, (jstring) o);
			(*env)->DeleteLocalRef(env, o);
		}
		LOCK();
		if (!find_list(14, nm)) {
			List *l = new_list(14, nm);
			for (int i = 0; i < n; i++) {
				int id = p[i] ? hash_get(p[i]) : -1;
				if (live(id))
					iv_push(&l->ids, id);
			}
			r = l->ids.n;
			g_gen++;
		}
		UNLOCK();
		for (int i = 0; i < n; i++)
			free(p[i]);
		free(p);
	}
	free(nm);
	return r;
}

/*
 * atnpp: puts a track in the queue, at the end (mode 0) or after the one playing (mode 1), where
 * the tracks put there one after another while it plays keep their order.
 */
NATIVE(jint, n_atnpp, jint id, jint mode)
{
	int r = -1;
	LOCK();
	if (live(id)) {
		if (mode == 1 && g_index >= 0) {
			int at = g_index + 1 + g_next_count++;
			iv_insert(&g_queue, at < g_queue.n ? at : g_queue.n, id);
		} else
			iv_push(&g_queue, id);
		g_queue_dirty = 1;
		queue_changed();
		r = 0;
	}
	UNLOCK();
	return r;
}

/* rtfnp: takes a track out of the queue; 0 when done, -1 when it is not there. */
NATIVE(jint, n_rtfnp, jint id)
{
	int r = -1;
	LOCK();
	int at = iv_find(&g_queue, id);
	if (at >= 0) {
		queue_remove_at(at);
		g_queue_dirty = 1;
		queue_changed();
		r = 0;
	}
	UNLOCK();
	return r;
}

/*
 * inpc: 1 when the now-playing list was customised (tracks added, taken out or moved since it was
 * copied from its list), so the player offers to save it as a list.
 */
NATIVE(jint, n_inpc)
{
	LOCK();
	int r = g_queue_dirty && g_queue.n > 0;
	UNLOCK();
	return r;
}

/* rnpf: clears the customised flag, so the queue counts as its list's copy again. */
NATIVE(jint, n_rnpf)
{
	LOCK();
	g_queue_dirty = 0;
	UNLOCK();
	return 0;
}

/*
 * The index in list playlist (the active list when it is that one) of the track at queue index
 * index, -1 when it is not there. The Java declares (iTrackIndex, iPlaylist), but its one caller
 * passes (playlist id, index), so the arguments are read in that order.
 */
NATIVE(jint, n_AdjustTrackIndex, jint playlist, jint index)
{
	int r = -1;
	LOCK();
	if (index >= 0 && index < g_queue.n) {
		IVec l = { 0 };
		resolve(playlist, playlist == g_src_id ? g_src_name : "", &l);
		r = iv_find(&l, g_queue.v[index]);
		free(l.v);
	}
	UNLOCK();
	return r;
}

/* Bookmarks: named by their position in ms. 0 added, 1 already there (same second), -1 no track. */
NATIVE(jint, n_AddAudioBookmark, jint id, jint ms)
{
	int r = -1;
	LOCK();
	if (live(id)) {
		IVec *m = &g_rec[id].marks;
		int at = 0;
		r = 0;
		while (at < m->n && m->v[at] < ms)
			at++;
		for (int i = 0; i < m->n; i++)
			if (m->v[i] / 1000 == ms / 1000)
				r = 1;
		if (r == 0)
			iv_insert(m, at, ms < 0 ? 0 : ms);
	}
	UNLOCK();
	return r;
}

NATIVE(jobjectArray, n_GetAudioBookmarks, jint id, jintArray count)
{
	IVec m = { 0 };
	LOCK();
	if (live(id))
		iv_copy(&m, &g_rec[id].marks);
	UNLOCK();
	jclass sc = (*env)->FindClass(env, "java/lang/String");
	jobjectArray out = (*env)->NewObjectArray(env, m.n, sc, NULL);
	for (int i = 0; i < m.n; i++) {
		char b[16];
		snprintf(b, sizeof b, "%d", m.v[i]);
		jstring s = jstr(env, b);
		(*env)->SetObjectArrayElement(env, out, i, s);
		(*env)->DeleteLocalRef(env, s);
	}
	put_int(env, count, 0, m.n);
	free(m.v);
	return out;
}

NATIVE(void, n_RemoveAudioBookmark, jint id, jstring name)
{
	char *nm = cstr(env, name);
	LOCK();
	if (nm && live(id)) {
		int at = iv_find(&g_rec[id].marks, atoi(nm));
		if (at >= 0)
			iv_remove(&g_rec[id].marks, at);
	}
	UNLOCK();
	free(nm);
}

/* ---------------------------------------------------------------- natives: playback */

/* Makes a list the active one (its tracks become the queue) at index; id -1 keeps the list. */
NATIVE(jint, n_SetActivePlayList, jint id, jstring name, jint index)
{
	char *nm = cstr(env, name);
	int r;
	LOCK();
	if (id != -1)
		r = activate(id, nm);
	else if (!g_queue_dirty && g_src_id >= 0)
		r = activate(g_src_id, g_src_name);
	else
		r = 0;
	g_index = index >= 0 && index < g_queue.n ? index : -1;
	g_next_count = 0;
	if (g_index >= 0 && g_state == ST_STOPPED)
		g_track = g_queue.v[g_index];
	queue_changed();
	r = r < 0 ? -1 : g_queue.n;
	UNLOCK();
	free(nm);
	return r;
}

/* Plays a track: resumes it when paused on it, else starts it (from a position set while stopped). */
NATIVE(jint, n_Play, jint id)
{
	int r = 0;
	LOCK();
	if (!live(id))
		r = -1;
	else if (id == g_track && g_state == ST_PAUSED) {
		g_state = ST_PLAYING;
		set_position(g_pos);
	} else if (id != g_track || g_state != ST_PLAYING) {
		long long from = id == g_track && g_state == ST_STOPPED ? g_pos : 0;
		if (g_index < 0 || g_index >= g_queue.n || g_queue.v[g_index] != id)
			g_index = iv_find(&g_queue, id);
		start_track(id, from);
		art_event();
		if (g_state == ST_PLAYING)
			push_event(7, id);      /* a list plays: the folder/group buttons may move on */
	}
	UNLOCK();
	return r;
}

NATIVE(jint, n_Pause)
{
	int r = -1;
	LOCK();
	if (g_state == ST_PLAYING) {
		g_pos = position();
		g_state = ST_PAUSED;
		r = 0;
	}
	UNLOCK();
	return r;
}

NATIVE(jint, n_Stop, jint how)
{
	LOCK();
	if (g_state != ST_STOPPED)
		g_state = ST_STOPPED;
	g_speed = 1;
	set_position(0);
	UNLOCK();
	return 0;
}

NATIVE(jint, n_PlayFrom, jint ms)
{
	int r = -1;
	LOCK();
	if (g_track >= 0) {
		int len = track_len();
		set_position(len > 0 && ms > len ? len : ms);
		if (g_state == ST_ENDED)
			g_state = ST_PLAYING;
		push_event(1, (int) g_pos);
		g_last_tick = now_ms();
		r = 0;
	}
	UNLOCK();
	return r;
}

/* Fast forward (speed > 1) or rewind (speed < 0); 1 is normal play. */
NATIVE(jint, n_Seek, jint speed)
{
	LOCK();
	set_position(position());
	g_speed = speed == 0 ? 1 : speed;
	UNLOCK();
	return 0;
}

/* Steps offset tracks through the queue; flag 0 is the automatic move at a track's end. */
NATIVE(jint, n_ChangeTrack, jint offset, jint flag)
{
	LOCK();
	int r = change_track(offset, flag == 0);
	UNLOCK();
	return r;
}

NATIVE(jint, n_SetRepeatMode, jint mode)
{
	LOCK();
	g_repeat = mode;
	UNLOCK();
	return 0;
}

NATIVE(jint, n_SetShuffleMode, jint mode)
{
	LOCK();
	g_shuffle = mode != 0;
	reshuffle();
	UNLOCK();
	return 0;
}

NATIVE(jint, n_SetDecodingMode, jint mode)
{
	LOCK();
	g_decoding = mode;
	UNLOCK();
	return 0;
}

/*
 * Waits up to 250 ms for an event: 0 error (-1: a file that cannot be read), 1 elapsed ms (each
 * second while playing, and after a seek), 2 end of track (data: the track a move on would
 * play), 3 new track (top bit: end of list), 4 the new track has album art, 7 a track was started
 * by Play (the player's next/previous folder buttons are armed by it).
 * Status -1 when nothing happened; returns 1 once TerminatePollUpdates was called or another
 * thread took over the polling.
 */
NATIVE(jint, n_PollUpdates, jintArray status, jintArray data)
{
	LOCK();
	if (!t_poller)
		g_poller = t_poller = ++g_poll_seq;
	long long deadline = now_ms() + 250;
	int st = -1, dt = 0, r = 0;
	for (;;) {
		if (t_poller != g_poller) {
			r = 1;
			break;
		}
		if (g_ev_n) {
			st = g_ev[g_ev_head][0];
			dt = g_ev[g_ev_head][1];
			g_ev_head = (g_ev_head + 1) % NEV;
			g_ev_n--;
			break;
		}
		long long now = now_ms(), wake = deadline;
		if (g_state == ST_PLAYING) {
			long long p = position();
			int len = track_len();
			if (g_speed < 0 && p == 0) {
				g_speed = 1;
				set_position(0);
			}
			if (len > 0 && p >= len) {
				g_state = ST_ENDED;
				g_pos = len;
				int next = g_repeat == 2 ? g_index : step_index(1);
				push_event(1, len);
				push_event(2, next >= 0 ? g_queue.v[next] : g_track);
				continue;
			}
			if (now - g_last_tick >= 1000) {
				g_last_tick = now;
				push_event(1, (int) p);
				continue;
			}
			if (g_last_tick + 1000 < wake)
				wake = g_last_tick + 1000;
			if (len > 0 && g_speed > 0) {
				long long end = now + (len - p + g_speed - 1) / g_speed;
				if (end < wake)
					wake = end;
			}
		}
		if (now >= deadline)
			break;
		struct timespec ts;
		clock_gettime(CLOCK_REALTIME, &ts);
		long long add = wake - now;
		if (add < 1)
			add = 1;
		ts.tv_sec += add / 1000;
		ts.tv_nsec += (add % 1000) * 1000000;
		if (ts.tv_nsec >= 1000000000) {
			ts.tv_sec++;
			ts.tv_nsec -= 1000000000;
		}
		pthread_cond_timedwait(&g_poll_cv, &g_mu, &ts);
	}
	UNLOCK();
	if (r == 0) {
		put_int(env, status, 0, st);
		put_int(env, data, 0, dt);
	}
	return r;
}

NATIVE(jint, n_TerminatePollUpdates)
{
	LOCK();
	g_poller = 0;
	pthread_cond_broadcast(&g_poll_cv);
	UNLOCK();
	return 0;
}

/* Nothing is decoded, so nothing is written to the holder's AudioTrack. */
NATIVE(void, n_SetAudioTrack, jobject holder)
{
}

/* The engine threads: each runs until Terminate. */
static void engine_run(void)
{
	LOCK();
	int gen = g_run_gen;
	while (gen == g_run_gen)
		pthread_cond_wait(&g_run_cv, &g_mu);
	UNLOCK();
}

/* Every engine thread's run native (PPMRun, AVRun, UIERun, AudioRun, ...). */
NATIVE(void, n_EngineRun) { engine_run(); }

NATIVE(jint, n_Terminate)
{
	LOCK();
	g_state = ST_STOPPED;
	set_position(0);
	g_run_gen++;
	pthread_cond_broadcast(&g_run_cv);
	UNLOCK();
	return 0;
}

/* ---------------------------------------------------------------- natives: lyrics */

/* The lyrics at path, else, with no file there, the track's own: the .lrc of its name beside it. */
NATIVE(jint, n_ParseLyricsData, jint id, jstring path)
{
	char *p = cstr(env, path);
	int r = -1;
	LOCK();
	if (p && access(p, F_OK) && live(id)) {
		free(p);
		p = malloc(strlen(g_rec[id].path) + 5);
		strcpy(p, g_rec[id].path);
		char *dot = strrchr(p, '.');
		strcpy(dot && dot > strrchr(p, '/') ? dot : p + strlen(p), ".lrc");
	}
	if (p)
		r = parse_lrc(p);
	UNLOCK();
	free(p);
	return r;
}

NATIVE(jint, n_GetLyricsTimeStamp, jint i)
{
	LOCK();
	int r = i >= 0 && i < g_nlyr ? g_lyr[i].ms : -1;
	UNLOCK();
	return r;
}

NATIVE(jstring, n_GetLyricsString, jint i, jstring unused)
{
	LOCK();
	char *s = xstrdup(i >= 0 && i < g_nlyr ? g_lyr[i].text : "");
	UNLOCK();
	jstring r = jstr(env, s);
	free(s);
	return r;
}

/* ---------------------------------------------------------------- natives: effects */

NATIVE(void, n_SetBassValue, jfloat v) { LOCK(); g_bass = v; UNLOCK(); }
NATIVE(void, n_SetTrebleValue, jfloat v) { LOCK(); g_treble = v; UNLOCK(); }
NATIVE(void, n_SetReverbEnvironment, jint v) { LOCK(); g_reverb = v; UNLOCK(); }
NATIVE(void, n_SetSW, jint v) { LOCK(); g_sw = v; UNLOCK(); }
NATIVE(void, n_SetSA, jint v) { LOCK(); g_sa = v; UNLOCK(); }
NATIVE(void, n_sl, jint v) { LOCK(); g_loud = v; UNLOCK(); }
NATIVE(void, n_SetDRCStatus, jint v) { LOCK(); g_drc = v; UNLOCK(); }

NATIVE(void, n_SetCarModeParams, jint ld, jint rd, jint lb, jint rb)
{
	LOCK();
	g_car[0] = ld;
	g_car[1] = rd;
	g_car[2] = lb;
	g_car[3] = rb;
	UNLOCK();
}

NATIVE(jint, n_CrossFadeInfo, jobject info)
{
	if (!info)
		return -1;
	int sec = get_field_int(env, info, "CrossFadeSecond", 0);
	int gap = get_field_int(env, info, "gaplessPlayback", 0);
	LOCK();
	g_xfade[0] = sec;
	g_xfade[1] = gap;
	UNLOCK();
	return 0;
}

/*
 * The EQ response of the 9 band gains into out; mode 4 also makes them the active EQ, mode 0 (the
 * EQ off) makes the active EQ flat.
 */
NATIVE(jint, n_ComputeGraphData, jintArray bands, jintArray out, jint mode)
{
	int b[9] = { 0 }, n = jlen(env, out);
	for (int i = 0; i < 9; i++)
		b[i] = get_int(env, bands, i, 0);
	int *curve = malloc((n > 0 ? n : 1) * sizeof(int));
	eq_curve(b, curve, n);
	if (n > 0)
		(*env)->SetIntArrayRegion(env, out, 0, n, curve);
	free(curve);
	if (mode == 0)
		memset(b, 0, sizeof b);
	if (mode == 4 || mode == 0) {
		LOCK();
		memcpy(g_eq, b, sizeof g_eq);
		UNLOCK();
	}
	return 0;
}

/* Nothing is decoded, so the spectrum is silence. */
NATIVE(jint, n_GetSpectrumData, jintArray levels, jintArray bands)
{
	int n = jlen(env, levels);
	for (int i = 0; i < n; i++)
		put_int(env, levels, i, 0);
	put_int(env, bands, 0, n);
	return 0;
}

/* RGB triples stepping in numSteps steps from the start to the end colour over totalColors entries. */
NATIVE(void, n_GenerateColorTable, jbyteArray table, jint sr, jint sg, jint sb, jint er, jint eg,
		jint eb, jint steps, jint total)
{
	int n = jlen(env, table) / 3;
	if (total < n)
		n = total;
	for (int i = 0; i < n; i++) {
		int k = steps > 1 && total > 1 ? (i * steps / total) : 0, d = steps > 1 ? steps - 1 : 1;
		if (k > d)
			k = d;
		jbyte c[3] = { (jbyte) (sr + (er - sr) * k / d), (jbyte) (sg + (eg - sg) * k / d),
				(jbyte) (sb + (eb - sb) * k / d) };
		(*env)->SetByteArrayRegion(env, table, i * 3, 3, c);
	}
}

/* ---------------------------------------------------------------- natives: bitmaps */

static int bmp_size(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass c = (*env)->FindClass(env, "android/graphics/Bitmap");
	jmethodID rec = (*env)->GetMethodID(env, c, "isRecycled", "()Z");
	if (!bmp || (*env)->CallBooleanMethod(env, bmp, rec))
		return -1;
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, c, "getHeight", "()I"));
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

static jintArray bmp_pixels(JNIEnv *env, jobject bmp, int w, int h)
{
	jclass c = (*env)->FindClass(env, "android/graphics/Bitmap");
	jintArray px = (*env)->NewIntArray(env, w * h);
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
			px, 0, w, 0, 0, w, h);
	return px;
}

/* Writes pixels into bmp when it is mutable and w x h; else returns 0. */
static int bmp_store(JNIEnv *env, jobject bmp, jintArray px, int w, int h)
{
	jclass c = (*env)->FindClass(env, "android/graphics/Bitmap");
	int bw, bh;
	if (!bmp || bmp_size(env, bmp, &bw, &bh) || bw != w || bh != h
			|| !(*env)->CallBooleanMethod(env, bmp, (*env)->GetMethodID(env, c, "isMutable", "()Z")))
		return 0;
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, c, "setPixels", "([IIIIIII)V"),
			px, 0, w, 0, 0, w, h);
	return !(*env)->ExceptionCheck(env);
}

/* Scales bmpInput to the size asked in outW/outH[0], into bmpOutput; 0 done, -1 failed. */
NATIVE(jint, n_ScaleBitmap, jint inW, jint inH, jintArray outW, jintArray outH, jobject wrap)
{
	int w = get_int(env, outW, 0, 0), h = get_int(env, outH, 0, 0);
	jobject in = get_field_obj(env, wrap, "bmpInput", "Landroid/graphics/Bitmap;");
	jobject out = get_field_obj(env, wrap, "bmpOutput", "Landroid/graphics/Bitmap;");
	int iw, ih;
	if (w <= 0 || h <= 0 || bmp_size(env, in, &iw, &ih)) {
		clear_exc(env);
		return -1;
	}
	jclass c = (*env)->FindClass(env, "android/graphics/Bitmap");
	jmethodID cs = (*env)->GetStaticMethodID(env, c, "createScaledBitmap",
			"(Landroid/graphics/Bitmap;IIZ)Landroid/graphics/Bitmap;");
	jobject scaled = (*env)->CallStaticObjectMethod(env, c, cs, in, w, h, JNI_TRUE);
	if ((*env)->ExceptionCheck(env) || !scaled) {
		clear_exc(env);
		return -1;
	}
	jintArray px = bmp_pixels(env, scaled, w, h);
	if ((*env)->ExceptionCheck(env)) {
		clear_exc(env);
		return -1;
	}
	if (!bmp_store(env, out, px, w, h)) {
		clear_exc(env);
		set_field_obj(env, wrap, "bmpOutput", "Landroid/graphics/Bitmap;", scaled);
	}
	put_int(env, outW, 0, w);
	put_int(env, outH, 0, h);
	return 0;
}

/* One step of the album-art fade: m_bmpResult = m_bmpPrev blended into m_bmpNew by (step+1)/steps. */
NATIVE(jint, n_SetVisualEffect, jint step, jint steps, jint param, jint width, jint height,
		jobject task)
{
	const char *B = "Landroid/graphics/Bitmap;";
	jobject prev = get_field_obj(env, task, "m_bmpPrev", B);
	jobject next = get_field_obj(env, task, "m_bmpNew", B);
	int pw, ph, nw, nh;
	if (!task || bmp_size(env, prev, &pw, &ph) || bmp_size(env, next, &nw, &nh)) {
		clear_exc(env);
		return -1;
	}
	int w = pw < nw ? pw : nw, h = ph < nh ? ph : nh;
	if (w <= 0 || h <= 0)
		return -1;
	jintArray pa = bmp_pixels(env, prev, w, h), na = bmp_pixels(env, next, w, h);
	if ((*env)->ExceptionCheck(env)) {
		clear_exc(env);
		return -1;
	}
	int total = steps > 0 ? steps : 1, k = step + 1 > total ? total : step + 1;
	jint *p = (*env)->GetIntArrayElements(env, pa, NULL);
	jint *q = (*env)->GetIntArrayElements(env, na, NULL);
	for (int i = 0; i < w * h; i++) {
		unsigned a = (unsigned) p[i], b = (unsigned) q[i], o = 0;
		for (int sh = 0; sh < 32; sh += 8) {
			int ca = (a >> sh) & 0xFF, cb = (b >> sh) & 0xFF;
			o |= (unsigned) (ca + (cb - ca) * k / total) << sh;
		}
		p[i] = (jint) o;
	}
	(*env)->ReleaseIntArrayElements(env, na, q, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, pa, p, 0);
	jobject res = get_field_obj(env, task, "m_bmpResult", B);
	if (!bmp_store(env, res, pa, w, h)) {
		clear_exc(env);
		jclass c = (*env)->FindClass(env, "android/graphics/Bitmap");
		jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
		jobject argb = (*env)->GetStaticObjectField(env, cc,
				(*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
		jmethodID cb = (*env)->GetStaticMethodID(env, c, "createBitmap",
				"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
		jobject nb = (*env)->CallStaticObjectMethod(env, c, cb, pa, w, h, argb);
		if ((*env)->ExceptionCheck(env) || !nb) {
			clear_exc(env);
			return -1;
		}
		set_field_obj(env, task, "m_bmpResult", B, nb);
	}
	return 0;
}

/* ---------------------------------------------------------------- natives: licence (always shut) */

/* The trial check: 3, the refusal that shows the exit dialog. */
NATIVE(jint, n_PSec_InitTry, jobject ctx, jobject cr, jstring dir, jintArray days)
{
	put_int(env, days, 0, 0);
	return 3;
}

/* The licence check: 1, the online check must run (and its stand-in refuses). */
NATIVE(jint, n_PSec_Init, jobject sender, jobject cmd, jstring data)
{
	return 1;
}

NATIVE(jint, n_PSec_GetNonce)
{
	unsigned v = 0;
	FILE *f = fopen("/dev/urandom", "rb");
	if (!f || fread(&v, sizeof v, 1, f) != 1)
		v = (unsigned) now_ms() * 2654435761u;
	if (f)
		fclose(f);
	return (jint) (v & 0x7FFFFFFF);
}

/* A server response is never taken as a licence here: -1. */
NATIVE(jint, n_PSec_Rst, jint code, jstring data, jint n, jbyteArray sig)
{
	return -1;
}

NATIVE(jint, n_PSec_SetTrackList, jstring name, jintArray hashes, jint salt)
{
	return -1;
}

/* ---------------------------------------------------------------- test probe (test tree only) */

/*
 * When the test tree holds com.pellatia.EngineProbe, its static natives read back what reached
 * the engine (effects, crossfade, playback state), so tests can check the Java side's calls.
 */
static jintArray int_array(JNIEnv *env, const int *v, int n)
{
	jintArray a = (*env)->NewIntArray(env, n);
	(*env)->SetIntArrayRegion(env, a, 0, n, v);
	return a;
}

#define PROBE(ret, name) static ret JNICALL name(JNIEnv *env, jclass cls)

PROBE(jfloat, p_bass) { LOCK(); float v = g_bass; UNLOCK(); return v; }
PROBE(jfloat, p_treble) { LOCK(); float v = g_treble; UNLOCK(); return v; }
PROBE(jint, p_sw) { LOCK(); int v = g_sw; UNLOCK(); return v; }
PROBE(jint, p_loudness) { LOCK(); int v = g_loud; UNLOCK(); return v; }
PROBE(jint, p_reverb) { LOCK(); int v = g_reverb; UNLOCK(); return v; }
PROBE(jint, p_drc) { LOCK(); int v = g_drc; UNLOCK(); return v; }
PROBE(jint, p_sa) { LOCK(); int v = g_sa; UNLOCK(); return v; }
PROBE(jint, p_decodingMode) { LOCK(); int v = g_decoding; UNLOCK(); return v; }

/* A copy of the engine's n ints at src, taken under the lock. */
static jintArray locked_array(JNIEnv *env, const int *src, int n)
{
	int v[16];
	LOCK();
	memcpy(v, src, n * sizeof *v);
	UNLOCK();
	return int_array(env, v, n);
}

PROBE(jintArray, p_carMode) { return locked_array(env, g_car, 4); }
PROBE(jintArray, p_eqBands) { return locked_array(env, g_eq, 9); }
PROBE(jintArray, p_crossFade) { return locked_array(env, g_xfade, 2); }

PROBE(jintArray, p_playback)
{
	int v[7];
	LOCK();
	v[0] = g_state;
	v[1] = g_track;
	v[2] = g_index;
	v[3] = (int) position();
	v[4] = g_repeat;
	v[5] = g_shuffle;
	v[6] = g_speed;
	UNLOCK();
	return int_array(env, v, 7);
}

/* ---------------------------------------------------------------- registration */

#define S "Ljava/lang/String;"
#define M(name, sig, fn) { (char *) name, (char *) sig, (void *) fn }

static const JNINativeMethod METHODS[] = {
	M("inpc", "()I", n_inpc),
	M("umf", "(II" S ")I", n_umf),
	M("Pellatia_Command_ScaleBitmap", "(II[I[ILcom/pellatia/utils/PellatiaScaleBitmapWrapper;)I", n_ScaleBitmap),
	M("gri", "(" S S "II)I", n_gri),
	M("Pellatia_Command_Init", "()I", n_Init),
	M("Pellatia_Command_Play", "(I)I", n_Play),
	M("Pellatia_Command_FolderScanExclusion_Process", "([II)I", n_FSE_Process),
	M("Pellatia_Command_FolderScanExclusion_GetRootSubFolderCount", "(" S ")I", n_FSE_GetRootSubFolderCount),
	M("Pellatia_Command_FolderScanExclusion_GetSubFolderInfo", "([II" S ")" S, n_FSE_GetSubFolderInfo),
	M("Pellatia_Command_GetTrackCount", "(I" S ")I", n_GetTrackCount),
	M("Pellatia_Command_GetMultiLevelTrackCount", "(I" S "II)I", n_GetMultiLevelTrackCount),
	M("Pellatia_Command_GetTrackList", "(I" S "II[I[I)I", n_GetTrackList),
	M("Pellatia_Command_GetMultiLevelTrackList", "(I" S "IIII[I[I)I", n_GetMultiLevelTrackList),
	M("Pellatia_Command_PPMRun", "()V", n_EngineRun),
	M("Pellatia_Command_AVRun", "()V", n_EngineRun),
	M("Pellatia_Command_UIERun", "()V", n_EngineRun),
	M("Pellatia_Command_AudioRun", "()V", n_EngineRun),
	M("Pellatia_Command_AudioSRCFadingRun", "()V", n_EngineRun),
	M("Pellatia_Command_CFERun", "()V", n_EngineRun),
	M("Pellatia_Command_LyricsRun", "()V", n_EngineRun),
	M("Pellatia_Command_SetDatabasePath", "(" S ")I", n_SetDatabasePath),
	M("Pellatia_Command_SetMediaPath", "(" S ")I", n_SetMediaPath),
	M("Pellatia_Command_SetAAPath", "(" S ")I", n_SetAAPath),
	M("Pellatia_Command_ScanDrive", "()I", n_ScanDrive),
	M("Pellatia_Command_CheckNoRecords", "()I", n_CheckNoRecords),
	M("Pellatia_Command_SetVisualEffect", "(IIIIILcom/pellatia/utils/AlbumArtFadeTask;)I", n_SetVisualEffect),
	M("Pellatia_Command_SetExternalAlbumArt", "(I" S ")I", n_SetExternalAlbumArt),
	M("Pellatia_Command_CreateCustomPlayList", "(I" S "[III)I", n_CreateCustomPlayList),
	M("Pellatia_Command_GetTrackInfo", "(II[I)I", n_GetTrackInfoInt),
	M("Pellatia_Command_GetTrackInfo", "(II" S ")" S, n_GetTrackInfoStr),
	M("Pellatia_Command_GetTrackInfo", "(ILcom/pellatia/utils/CTrackInfo;)I", n_GetTrackInfoObj),
	M("Pellatia_Command_GetLyricsString", "(I" S ")" S, n_GetLyricsString),
	M("Pellatia_Command_GetLyricsTimeStamp", "(I)I", n_GetLyricsTimeStamp),
	M("Pellatia_Command_ParseLyricsData", "(I" S ")I", n_ParseLyricsData),
	M("Pellatia_Command_GetFavoriteCount", "(I[I[" S ")[" S, n_GetFavoriteCount),
	M("Pellatia_Command_GetAudioBookmarks", "(I[I)[" S, n_GetAudioBookmarks),
	M("Pellatia_Command_AddAudioBookmark", "(II)I", n_AddAudioBookmark),
	M("Pellatia_Command_RemoveAudioBookmark", "(I" S ")V", n_RemoveAudioBookmark),
	M("Pellatia_Command_SetAudioTrack", "(Lcom/pellatia/library/CHolderAudioTrack;)V", n_SetAudioTrack),
	M("Pellatia_Command_SetActivePlayList", "(I" S "I)I", n_SetActivePlayList),
	M("Pellatia_Command_ChangeTrack", "(II)I", n_ChangeTrack),
	M("Pellatia_Command_PlayFrom", "(I)I", n_PlayFrom),
	M("Pellatia_Command_Seek", "(I)I", n_Seek),
	M("Pellatia_Command_Pause", "()I", n_Pause),
	M("Pellatia_Command_Stop", "(I)I", n_Stop),
	M("Pellatia_Command_SetDRCStatus", "(I)V", n_SetDRCStatus),
	M("Pellatia_Command_SetCarModeParams", "(IIII)V", n_SetCarModeParams),
	M("Pellatia_Command_SetRepeatMode", "(I)I", n_SetRepeatMode),
	M("Pellatia_Command_SetShuffleMode", "(I)I", n_SetShuffleMode),
	M("Pellatia_Command_SetDecodingMode", "(I)I", n_SetDecodingMode),
	M("Pellatia_Command_SetSortOrder", "(I)I", n_SetSortOrder),
	M("Pellatia_Command_SetBassValue", "(F)V", n_SetBassValue),
	M("Pellatia_Command_SetTrebleValue", "(F)V", n_SetTrebleValue),
	M("Pellatia_Command_SetReverbEnvironment", "(I)V", n_SetReverbEnvironment),
	M("Pellatia_Command_GetFolderTrackList", "(II[I)I", n_GetFolderTrackList),
	M("Pellatia_Command_GetFolderData", "(I[I[I[I[I)" S, n_GetFolderData),
	M("Pellatia_Command_SetSA", "(I)V", n_SetSA),
	M("Pellatia_Command_SetSW", "(I)V", n_SetSW),
	M("Pellatia_Command_RescanMedia", "(I)I", n_RescanMedia),
	M("Pellatia_Command_ImportSystemPlaylist", "(" S "[Ljava/lang/Object;I)I", n_ImportSystemPlaylist),
	M("Pellatia_Command_MusicSearch", "(" S "[I[III)I", n_MusicSearch),
	M("Pellatia_Command_SearchFileInDB", "(" S S "[I)I", n_SearchFileInDB),
	M("Pellatia_Command_Sort", "(I)I", n_Sort),
	M("Pellatia_Command_Checkdeletedtrack", "(I)I", n_Checkdeletedtrack),
	M("Pellatia_Command_ResetSearchParams", "()I", n_ResetSearchParams),
	M("Pellatia_Command_PollUpdates", "([I[I)I", n_PollUpdates),
	M("Pellatia_Command_TerminatePollUpdates", "()I", n_TerminatePollUpdates),
	M("Pellatia_Command_RemoveCustomPlayList", "(I" S ")I", n_RemoveCustomPlayList),
	M("Pellatia_Command_FillMusicDatabase", "()I", n_ScanDrive),
	M("Pellatia_Command_Terminate", "()I", n_Terminate),
	M("Pellatia_Command_ComputeGraphData", "([I[II)I", n_ComputeGraphData),
	M("Pellatia_Command_GetSpectrumData", "([I[I)I", n_GetSpectrumData),
	M("Pellatia_Command_GenerateColorTable", "([BIIIIIIII)V", n_GenerateColorTable),
	M("Pellatia_Command_RemoveTrackFromFavoriteList", "(I" S "II)I", n_RemoveTrackFromFavoriteList),
	M("Pellatia_Command_CrossFadeInfo", "(Lcom/pellatia/utils/CrossFadeInfo;)I", n_CrossFadeInfo),
	M("Pellatia_Command_AdjustTrackIndexInActualPlaylist", "(II)I", n_AdjustTrackIndex),
	M("atnpp", "(II)I", n_atnpp),
	M("rnpf", "()I", n_rnpf),
	M("rtfnp", "(I)I", n_rtfnp),
	M("rt", "(II)I", n_rt),
	M("sl", "(I)V", n_sl),
	M("PSec_Init", "(Ljava/lang/Object;Ljava/lang/Object;" S ")I", n_PSec_Init),
	M("PSec_InitTry", "(Ljava/lang/Object;Ljava/lang/Object;" S "[I)I", n_PSec_InitTry),
	M("PSec_SetTrackList", "(" S "[II)I", n_PSec_SetTrackList),
	M("PSec_Rst", "(I" S "I[B)I", n_PSec_Rst),
	M("PSec_GetNonce", "()I", n_PSec_GetNonce),
};

static const JNINativeMethod PROBE_METHODS[] = {
	M("bass", "()F", p_bass),
	M("treble", "()F", p_treble),
	M("sw", "()I", p_sw),
	M("loudness", "()I", p_loudness),
	M("reverb", "()I", p_reverb),
	M("drc", "()I", p_drc),
	M("sa", "()I", p_sa),
	M("decodingMode", "()I", p_decodingMode),
	M("carMode", "()[I", p_carMode),
	M("eqBands", "()[I", p_eqBands),
	M("crossFade", "()[I", p_crossFade),
	M("playback", "()[I", p_playback),
};

/* Registers each method on its own, so one that the class lacks is skipped, not fatal. */
static void register_all(JNIEnv *env, const char *cls, const JNINativeMethod *m, int n)
{
	jclass c = (*env)->FindClass(env, cls);
	if (!c) {
		clear_exc(env);
		return;
	}
	for (int i = 0; i < n; i++)
		if ((*env)->RegisterNatives(env, c, &m[i], 1) != 0)
			clear_exc(env);
	(*env)->DeleteLocalRef(env, c);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *env;
	if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	register_all(env, CF_CLASS, METHODS, sizeof METHODS / sizeof METHODS[0]);
	register_all(env, "com/pellatia/EngineProbe", PROBE_METHODS, sizeof PROBE_METHODS / sizeof PROBE_METHODS[0]);
	return JNI_VERSION_1_6;
}
