/*
 * Stand-in for the native library libUdpClient (device SDK, not to be had) behind
 * com.hikvision.wifi.UdpClient.UdpClient. config() sends the Wi-Fi settings to ipAddress:ipPort
 * as UDP datagrams (the SSID, a zero byte, the key), one every `frequency` ms, for
 * time1+time2+time3+time4 rounds or until stop(); it returns 0, or -1 when no socket or address
 * can be had. stop() ends every config() running at that moment.
 * Built by the pom (maven-antrun, gcc) into ${buildDir}/native, found through java.library.path.
 */
#include <jni.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

static volatile int generation = 0;

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_config(JNIEnv *env, jobject self,
        jstring ipAddress, jint ipPort, jstring ssid, jstring key, jint separator, jint frequency,
        jint packInterval, jint time1, jint time2, jint time3, jint time4,
        jint waitTime1, jint waitTime2, jint waitTime3, jint waitTime4)
{
    int started = generation;
    struct sockaddr_in to;
    char packet[512];
    memset(&to, 0, sizeof(to));
    to.sin_family = AF_INET;
    to.sin_port = htons((unsigned short) ipPort);
    const char *ip = (*env)->GetStringUTFChars(env, ipAddress, NULL);
    int ok = inet_pton(AF_INET, ip, &to.sin_addr) == 1;
    (*env)->ReleaseStringUTFChars(env, ipAddress, ip);
    int sock = ok ? socket(AF_INET, SOCK_DGRAM, 0) : -1;
    if (sock < 0) return -1;

    const char *s = (*env)->GetStringUTFChars(env, ssid, NULL);
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    size_t sl = strlen(s), kl = strlen(k);
    if (sl > sizeof(packet) - 1) sl = sizeof(packet) - 1;
    if (sl + 1 + kl > sizeof(packet)) kl = sizeof(packet) - 1 - sl;
    memcpy(packet, s, sl);
    packet[sl] = 0;
    memcpy(packet + sl + 1, k, kl);
    (*env)->ReleaseStringUTFChars(env, ssid, s);
    (*env)->ReleaseStringUTFChars(env, key, k);

    int rounds = time1 + time2 + time3 + time4;
    for (int i = 0; i < (rounds > 0 ? rounds : 1) && generation == started; i++) {
        sendto(sock, packet, sl + 1 + kl, 0, (struct sockaddr *) &to, sizeof(to));
        usleep((frequency > 0 ? frequency : 200) * 1000);
    }
    close(sock);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_wifi_UdpClient_UdpClient_stop(JNIEnv *env, jobject self)
{
    generation++;
    return 0;
}
