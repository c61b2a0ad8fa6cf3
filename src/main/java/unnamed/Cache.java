/*
 * Keeps string values in files of a cache directory, one file per key, with an LRU-style size and
 * count limit. DiskLruStore maps each key to a file, records a timestamp per file, and keeps
 * running byte and file totals. When a new file would pass either limit, it deletes the file with
 * the smallest timestamp. CacheCodec can prefix a value with its save time and lifetime in
 * seconds; getAsString deletes such a value once it has expired and returns it without the prefix.
 * Cache objects are shared through a static map keyed by directory and process id.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class Cache {

    /**
     * Tracks cache files with their last-use timestamps and running totals; eviction picks the
     * smallest timestamp.
     */
    public static class DiskLruStore {

        public final long maxBytes;
        public final int maxCount;
        /**
         * Written both by the scan thread and by callers, which is why the map is wrapped by
         * Collections.synchronizedMap.
         */
        public final Map<File, Long> entries = Collections.synchronizedMap(new HashMap<File, Long>());
        public final AtomicLong totalBytes;
        public final AtomicInteger totalCount;
        public File directory;

        public DiskLruStore(File directory, long maxBytes, int maxCount) {
            this.directory = directory;
            this.maxBytes = maxBytes;
            this.maxCount = maxCount;
            totalBytes = new AtomicLong();
            totalCount = new AtomicInteger();
            scanExistingFiles();
        }

        public final void scanExistingFiles() {
            // Scan runs on its own thread. Its totals are added when it completes, keeping what puts
            // recorded meanwhile, while entries fill in as it goes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = directory.listFiles();
                    if (files != null) {
                        int totalSize = 0;
                        int fileCount = 0;
                        for (File file : files) {
                            totalSize += fileSize(file);
                            fileCount++;
                            entries.put(file, file.lastModified());
                        }
                        totalBytes.addAndGet(totalSize);
                        totalCount.addAndGet(fileCount);
                    }
                }
            }).start();
        }

        public final long fileSize(File file) {
            return file.length();
        }

        /**
         * Reads refresh both the file's modification time and its map timestamp, so recently read
         * entries are evicted last. A key with no file gets no entry.
         */
        public final File touchFile(String uniqueKey) {
            File file = fileForKey(uniqueKey);
            Long now = System.currentTimeMillis();
            if (file.setLastModified(now)) {
                entries.put(file, now);
            }
            return file;
        }

        public final File fileForKey(String uniqueKey) {
            // The file name is the decimal String.hashCode of the key, so keys with equal hash
            // codes share one file.
            return new File(directory, "" + uniqueKey.hashCode());
        }

        /**
         * Must be called after the file is written, since its current length is what enters the
         * byte total.
         */
        public final void recordFile(File file) {
            // evict excessive cached data from the file system if needed
            int totalCountTest = totalCount.get();
            // Example: with maxCount 3 and a count of 3, one oldest file is evicted, the count
            // drops to 2, and the increment below brings it back to 3.
            while (totalCountTest + 1 > maxCount) {
                long released = evictOldest();
                totalBytes.addAndGet(-released);
                totalCountTest = totalCount.addAndGet(-1);
            }
            totalCountTest = totalCount.addAndGet(1);
            long fileSize = fileSize(file);
            long totalSizeTest = totalBytes.get();
            // Example: with maxBytes 100, a total of 90 and a 20-byte file, evicting a 30-byte
            // file leaves 60; since 80 fits, the loop stops and the total becomes 80.
            while (totalSizeTest + fileSize > maxBytes) {
                long released = evictOldest();
                totalSizeTest = totalBytes.addAndGet(-released);
            }
            totalBytes.addAndGet(fileSize);

            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            entries.put(file, now);
        }

        public final boolean deleteKey(String uniqueKey) {
            // Touching only refreshes the timestamp. A missing file has length 0 and cannot be
            // deleted, so the method returns false and the totals stay as they were.
            File file = touchFile(uniqueKey);
            long fileSize = fileSize(file);
            if (!file.delete()) {
                return false;
            }
            entries.remove(file);
            totalBytes.addAndGet(-fileSize);
            totalCount.addAndGet(-1);
            return true;
        }

        public final long evictOldest() {
            if (entries.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> mEntries = entries.entrySet();

            File earliestEntry = null;
            Long earliestTimestamp = null;
            // Iterating a view of a synchronizedMap requires holding the map's own lock, or a
            // concurrent put could break the iteration.
            synchronized (entries) {
                for (Map.Entry<File, Long> entry : mEntries) {
                    if (earliestEntry == null) {
                        earliestEntry = entry.getKey();
                        earliestTimestamp = entry.getValue();
                    } else {
                        Long myTimestamp = entry.getValue();
                        // The comparison is strict, so among equal timestamps the first entry met
                        // in HashMap order is evicted.
                        if (myTimestamp < earliestTimestamp) {
                            earliestEntry = entry.getKey();
                            earliestTimestamp = myTimestamp;
                        }
                    }
                }
            }

            // Size must be read before the delete, since length() of a missing file is 0. The entry
            // goes even when the file is already gone, so it can't stay the oldest for ever.
            long fileSize = fileSize(earliestEntry);
            earliestEntry.delete();
            entries.remove(earliestEntry);
            return fileSize;
        }

    } // DiskLruStore





    /**
     * 为缓存内容添加和解析过期时间头部
     */
    public static class CacheCodec {

        // 对于需要设置获取具体过期时间
        public static String addHeader(int saveTime, String value) {
            // The header is 13 zero-padded millisecond digits, '-', saveTime and a space, e.g.
            // "0000000012345-60 " for time 12345 and 60 seconds.
            return createHeader(saveTime) + value;
        }

        public static boolean isExpiredString(String str) {
            return isExpiredBytes(str.getBytes());
        }

        /**
         * Data without a valid header never expires.
         */
        public static boolean isExpiredBytes(byte[] data) {
            String[] timeAndExpire = splitHeader(data);

            //  表示未过期
            if (null == timeAndExpire || timeAndExpire.length != 2) {
                return false;
            }

            //保存时的时间
            String timeStampString = timeAndExpire[0];
            // 去除 0
            while (timeStampString.startsWith("0")) {
                timeStampString = timeStampString.substring(1, timeStampString.length());
            }

            Long timeStamp = Long.valueOf(timeStampString);
            String expireStampString = timeAndExpire[1];
            Long expireStamp = Long.valueOf(expireStampString);
            long currTime = System.currentTimeMillis();

            // Example: saved at 12345 with 60 seconds, the value counts as expired once the clock
            // passes 72345.
            if (currTime > (timeStamp + (expireStamp * 1000))) {
                return true;
            }
            return false;
        }

        /**
         * Example: "0000000012345-60 abc" splits into "0000000012345" and "60".
         */
        public static String[] splitHeader(byte[] data) {
            if (!hasHeader(data)) {
                return null;
            }
            // 头部为 13 位时间戳、'-'、缓存秒数和一个空格
            return new String[]{new String(copyRange(data, 0, 13)),
                    new String(copyRange(data, 14, indexOfByte(data, ' ')))};
        }

        public static boolean hasHeader(byte[] data) {
            // Requires more than 15 bytes, '-' at index 13, and a first space after index 14, so
            // at least one digit of seconds lies between them.
            return !(data == null || data.length <= 15 || data[13] != '-' || indexOfByte(data, ' ') <= 14);
        }


        // 创建头部 时间戳分割符 + 自定义缓存的时间 + 空格使用
        public static String createHeader(int saveTime) {
            // Padding to 13 digits keeps the separator at index 13, where hasHeader looks for it.
            String timeString = "" + System.currentTimeMillis();
            while (timeString.length() < 13) {
                timeString = "0" + timeString;
            }
            return timeString + "-" + saveTime + " ";
        }


        public static String stripHeader(String data) {
            if (data != null && hasHeader(data.getBytes())) {
                // Drops everything up to and including the first space, which ends the header.
                return data.substring(data.indexOf(' ') + 1, data.length());
            }
            return data;
        }


        /**
         * Works like Arrays.copyOfRange: bytes past the end of original stay zero, and from > to
         * throws.
         */
        public static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        public static int indexOfByte(byte[] data, char value) {
            for (int i = 0; i < data.length; i++) {
                if (data[i] == value) {
                    return i;
                }
            }
            return -1;
        }
    }


    /**
     * Keyed by absolute path plus getProcessSuffix, so each directory yields one Cache per
     * process.
     */
    public static Map<String, Cache> instances = new HashMap<>();

    public static Cache getDefault(Context context) {
        return getNamedCache(context, "ACache");
    }

    public static Cache getNamedCache(Context context, String cacheName) {
        File f = new File(context.getCacheDir(), cacheName);
        // The byte limit is 50,000,000; the count limit is Integer.MAX_VALUE, so in practice only
        // size causes eviction.
        return open(f, 50000000L, Integer.MAX_VALUE);
    }

    public static Cache open(File cacheDir, long cacheSize, int cacheCount) {
        Cache m = instances.get(cacheDir.getAbsoluteFile() + getProcessSuffix());
        if (m == null) {
            m = new Cache(cacheDir, cacheSize, cacheCount);
            instances.put(cacheDir.getAbsolutePath()+ getProcessSuffix(), m);
        }
        return m;
    }

    public static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public DiskLruStore dls;

    /**
     * If the directory is missing and cannot be created, dls stays null; getAsString then returns
     * null.
     */
    public Cache(File cacheDir, long maxSize, int maxCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return ;
        }
            dls = new DiskLruStore(cacheDir, maxSize, maxCount);
    }

    public boolean remove(String uniqueKey) {
        return dls.deleteKey(uniqueKey);
    }

    public void putAsString(String uniqueKey, String data) {
        File file = dls.fileForKey(uniqueKey);
        // An earlier value of the key is replaced, so it leaves the totals before the new one is recorded.
        dls.deleteKey(uniqueKey);

        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter truncates the file before the new value is written.
            bufferedWriter = new BufferedWriter(new FileWriter(file), 1024);
            bufferedWriter.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Inside finally, so the file is recorded even when writing failed, counted at
            // whatever length it has.
            dls.recordFile(file);
        }
    }


    public void putWithExpiry(final String uniqueKey, final String data, final int saveTime) {
        putAsString(uniqueKey, CacheCodec.addHeader(saveTime, data));
    }

    public String getAsString(String uniqueKey) {
        if (null == uniqueKey || null == dls) {
            return null;
        }
        // touchFile refreshes the timestamp, so reads count as use and delay eviction.
        File file = dls.touchFile(uniqueKey);
        if(!file.exists()){
            return null;
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            String readedStr = "";
            char[] buffer = new char[1024];
            int read;
            while ((read = bufferedReader.read(buffer)) != -1) {
                // The whole file is read into one string in chunks of up to 1024 chars.
                readedStr += new String(buffer, 0, read);
            }

            // 是否过期 需要删除
            if (CacheCodec.isExpiredString(readedStr)) {
                // An expired value is deleted on read, freeing its space in the totals.
                remove(uniqueKey);
                return null;
            }

          // Values stored without a header are returned unchanged.
          return CacheCodec.stripHeader(readedStr);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException.
        return null;
    }
}
