/* A host-side stand-in for the device clock: preloaded (LD_PRELOAD) into the JVM of the tests and
 * the start, it adds an offset to the wall clock (clock_gettime CLOCK_REALTIME*, gettimeofday, time)
 * so the app's System.currentTimeMillis / new Date() move when the start's `clock` command moves
 * them. The offset, in milliseconds, is a little-endian int64 at the start of the file named by
 * KTS_CLOCK_FILE, mapped shared; AppStart writes it. Without the variable the clock is untouched. */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <fcntl.h>
#include <stdint.h>
#include <stdlib.h>
#include <sys/mman.h>
#include <sys/time.h>
#include <time.h>
#include <unistd.h>

static volatile int64_t *offset_ms;
static int (*real_clock_gettime)(clockid_t, struct timespec *);

__attribute__((constructor)) static void init(void) {
    real_clock_gettime = dlsym(RTLD_NEXT, "clock_gettime");
    const char *path = getenv("KTS_CLOCK_FILE");
    if (!path) return;
    /* the JVM that preloads it first starts at offset 0; the processes it starts keep its clock */
    int fresh = getenv("KTS_CLOCK_OWNER") == NULL;
    int fd = open(path, O_RDWR | O_CREAT | (fresh ? O_TRUNC : 0), 0644);
    if (fd < 0) return;
    if (fresh) setenv("KTS_CLOCK_OWNER", "1", 1);
    if (lseek(fd, 0, SEEK_END) < 8 && ftruncate(fd, 8) != 0) { close(fd); return; }
    void *p = mmap(NULL, 8, PROT_READ, MAP_SHARED, fd, 0);
    close(fd);
    if (p != MAP_FAILED) offset_ms = p;
}

static int64_t offset(void) { return offset_ms ? *offset_ms : 0; }

int clock_gettime(clockid_t clk, struct timespec *ts) {
    int r = real_clock_gettime(clk, ts);
    int64_t off = offset();
    if (r == 0 && off && (clk == CLOCK_REALTIME || clk == CLOCK_REALTIME_COARSE)) {
        int64_t ns = ts->tv_nsec + (off % 1000) * 1000000;
        ts->tv_sec += off / 1000 + ns / 1000000000;
        ts->tv_nsec = ns % 1000000000;
    }
    return r;
}

int gettimeofday(struct timeval *tv, void *tz) {
    struct timespec ts;
    (void) tz;
    if (tv == NULL) return 0;
    clock_gettime(CLOCK_REALTIME, &ts);
    tv->tv_sec = ts.tv_sec;
    tv->tv_usec = ts.tv_nsec / 1000;
    return 0;
}

time_t time(time_t *t) {
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    if (t) *t = ts.tv_sec;
    return ts.tv_sec;
}
