/*
 * Extracts every entry of a zip file into a target folder, creating that folder and any parent
 * directories as needed. It returns 0 on success, or -1 after printing any exception. Each entry
 * path goes through resolveEntry, so a name resolving outside the folder stops extraction with -1,
 * and files already written stay on disk.
 */
package app.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
    public static int unzipFile(String srcFile, String foler) {
        File file = new File(foler);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            FileInputStream fis = new FileInputStream(srcFile);// zip路径
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            // Entries are read in order. For each one, zis.read returns only that entry's bytes
            // and then -1.
            while ((entry = zis.getNextEntry()) != null) {
                int count;
                final int BUFFER = 2048;
                byte[] data = new byte[BUFFER];
                // write the files to the disk
                // 目录
                if (entry.isDirectory()) {
                    File dir = resolveEntry(foler, entry.getName());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                } else {
                    // 上级目录
                    File afile = resolveEntry(foler, entry.getName());// 根据解压对象建立文件
                    File parentFile = afile.getParentFile();
                    if (!parentFile.exists()) {// 如果目录不存在
                        parentFile.mkdirs();// 创建目录
                    }
                    // If the file already exists, createNewFile just returns false, and the
                    // FileOutputStream then truncates it, so existing files are overwritten.
                    afile.createNewFile();// 创建文件
                    FileOutputStream fos = new FileOutputStream(afile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                    // Copies in chunks of up to 2048 bytes until read returns -1 at the end of the
                    // current entry.
                    while ((count = zis.read(data, 0, BUFFER)) > 0) {// 从压缩流中读取数据
                        dest.write(data, 0, count);// 将读取到的字节写入到硬盘文件中
                    }
                    dest.flush();
                    dest.close();
                }
            }
            fis.getFD().sync();
            fis.close();// 关闭zip文件流
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symbolic links. With folder
     * "/data/out", entry "../x" becomes "/data/x". That path neither equals the base nor starts
     * with "/data/out/", so an IOException is thrown.
     */
    private static File resolveEntry(String foler, String entryName) throws IOException {
        String basePath = new File(foler + File.separator).getCanonicalPath();
        File target = new File(foler + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // The trailing separator makes "/data/out2/x" fail the prefix test against "/data/out". A
        // base that is already the root "/" keeps its single separator.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
            throw new IOException("Zip entry outside target folder: " + entryName);
        }
        return target;
    }

}
