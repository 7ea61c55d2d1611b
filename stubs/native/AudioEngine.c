/*
 * Stand-in for the native codec library libAudioEngine (device SDK, not to be had) behind
 * com.hikvision.audio.AudioCodec. It keeps 16 codec ports and codes G.711 for real: codec 1 as
 * mu-law, codec 2 as A-law (one byte per 16-bit little-endian sample), codec 0 as PCM copied
 * through. Other codec ids are refused when a decoder or encoder is opened.
 * Built by the pom (maven-antrun, gcc) into ${buildDir}/native, found through java.library.path.
 */
#include <jni.h>
#include <string.h>

#define PORTS 16
#define ERR_PORT ((jint) 0x80000001)
#define ERR_TYPE ((jint) 0x80000003)
#define ERR_BUF ((jint) 0x80000004)

static struct { int used; int decoder; int encoder; } ports[PORTS];

static int valid(jint port) { return port >= 0 && port < PORTS && ports[port].used; }

static int ulaw2linear(unsigned char u)
{
    int t;
    u = ~u;
    t = ((u & 0x0F) << 3) + 0x84;
    t <<= (u & 0x70) >> 4;
    return (u & 0x80) ? (0x84 - t) : (t - 0x84);
}

static int alaw2linear(unsigned char a)
{
    int t, seg;
    a ^= 0x55;
    t = (a & 0x0F) << 4;
    seg = (a & 0x70) >> 4;
    if (seg == 0) t += 8;
    else { t += 0x108; t <<= seg - 1; }
    return (a & 0x80) ? t : -t;
}

/* segment of a magnitude: the first end it does not exceed */
static int segment(int value, const int *ends)
{
    int seg = 0;
    while (seg < 8 && value > ends[seg]) seg++;
    return seg;
}

static unsigned char linear2ulaw(int pcm)
{
    static const int ends[8] = {0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF};
    int mask, seg;
    pcm >>= 2;
    if (pcm < 0) { pcm = -pcm; mask = 0x7F; } else mask = 0xFF;
    if (pcm > 8159) pcm = 8159;
    pcm += 0x21;
    seg = segment(pcm, ends);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    return (unsigned char) (((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
}

static unsigned char linear2alaw(int pcm)
{
    static const int ends[8] = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
    int mask, seg, aval;
    pcm >>= 3;
    if (pcm >= 0) mask = 0xD5; else { mask = 0x55; pcm = -pcm - 1; }
    seg = segment(pcm, ends);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    aval = seg << 4;
    aval |= (seg < 2) ? ((pcm >> 1) & 0x0F) : ((pcm >> seg) & 0x0F);
    return (unsigned char) (aval ^ mask);
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_GetPort(JNIEnv *env, jobject self)
{
    for (int i = 0; i < PORTS; i++) {
        if (!ports[i].used) {
            ports[i].used = 1;
            ports[i].decoder = ports[i].encoder = -1;
            return i;
        }
    }
    return ERR_PORT;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_FreePort(JNIEnv *env, jobject self, jint port)
{
    if (!valid(port)) return ERR_PORT;
    ports[port].used = 0;
    return 0;
}

static jint open_codec(jint type, int *slot)
{
    if (type < 0 || type > 2) return ERR_TYPE;
    *slot = type;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_OpenAudioDecoder(JNIEnv *env, jobject self, jint port, jint type)
{
    return valid(port) ? open_codec(type, &ports[port].decoder) : ERR_PORT;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_OpenAudioEncoder(JNIEnv *env, jobject self, jint port, jint type)
{
    return valid(port) ? open_codec(type, &ports[port].encoder) : ERR_PORT;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_SetAudioParam(JNIEnv *env, jobject self, jint port, jobject param)
{
    return valid(port) ? 0 : ERR_PORT;
}

/* decoding: one coded byte gives one 16-bit little-endian sample; encoding: two bytes of that PCM give one coded byte */
static jint code(JNIEnv *env, jint port, int encode, jbyteArray audioIn, jint dataLen, jbyteArray audioOut)
{
    int type = valid(port) ? (encode ? ports[port].encoder : ports[port].decoder) : -1;
    if (type < 0) return ERR_PORT;
    jint outLen = type == 0 ? dataLen : encode ? dataLen / 2 : dataLen * 2;
    if (dataLen < 0 || dataLen > (*env)->GetArrayLength(env, audioIn) || outLen > (*env)->GetArrayLength(env, audioOut))
        return ERR_BUF;
    jbyte *in = (*env)->GetByteArrayElements(env, audioIn, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, audioOut, NULL);
    if (type == 0) {
        memcpy(out, in, dataLen);
    } else if (encode) {
        for (int i = 0; i < outLen; i++) {
            int s = (short) ((in[2 * i] & 0xFF) | (in[2 * i + 1] << 8));
            out[i] = (jbyte) (type == 1 ? linear2ulaw(s) : linear2alaw(s));
        }
    } else {
        for (int i = 0; i < dataLen; i++) {
            int s = type == 1 ? ulaw2linear((unsigned char) in[i]) : alaw2linear((unsigned char) in[i]);
            out[2 * i] = (jbyte) (s & 0xFF);
            out[2 * i + 1] = (jbyte) ((s >> 8) & 0xFF);
        }
    }
    (*env)->ReleaseByteArrayElements(env, audioIn, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, audioOut, out, 0);
    return outLen;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_DecodeAudioData(JNIEnv *env, jobject self, jint port,
        jbyteArray audioIn, jint dataLen, jbyteArray audioOut)
{
    return code(env, port, 0, audioIn, dataLen, audioOut);
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_EncodeAudioData(JNIEnv *env, jobject self, jint port,
        jbyteArray audioIn, jint dataLen, jbyteArray audioOut)
{
    return code(env, port, 1, audioIn, dataLen, audioOut);
}
