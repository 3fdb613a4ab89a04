/*
 * Runs HdfsUtil against a one-datanode MiniDFSCluster in a fresh directory under target. The test
 * writes from a stream, reads the data back, creates a file, uploads and downloads a local file,
 * then checks existence and deletion. The cluster is shut down in finally whatever the outcome.
 */
package com.renrirex.xinsight.hdfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.junit.Test;

public class HdfsUtilTest {

	@Test
	public void filesOnRealHdfs() throws Exception {
		// The nanoTime suffix keeps each run's cluster data apart from that of earlier runs.
		File base = new File("target/hdfs-" + System.nanoTime()).getAbsoluteFile();
		Configuration conf = new Configuration();
		conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, base.getPath());
		MiniDFSCluster cluster = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
		try {
			// The name node port is only known after build, so the hdfs url is assembled from it
			// here.
			HdfsUtil hdfs = new HdfsUtil(base.getPath() + "/", "pds", "hdfs://127.0.0.1:" + cluster.getNameNodePort());
			byte[] data = "hello hdfs".getBytes(StandardCharsets.UTF_8);
			hdfs.putInputStream(new ByteArrayInputStream(data), "dir/a.txt");
			try (InputStream in = hdfs.getInputStream("dir/a.txt")) {
				assertArrayEquals(data, in.readAllBytes());
			}
			try (OutputStream out = hdfs.createNewHDFSFile("dir/b.txt")) {
				out.write(data);
			}
			File local = new File(base, "local.txt");
			Files.write(local.toPath(), data);
			hdfs.uploadLocalFile2HDFS(local.getPath(), "up.txt");
			File back = new File(base, "back.txt");
			hdfs.downloadFile("up.txt", back.getPath());
			assertArrayEquals(data, Files.readAllBytes(back.toPath()));
			// another helper of the same server closes only its own file system
			new HdfsUtil(base.getPath() + "/", "pds", "hdfs://127.0.0.1:" + cluster.getNameNodePort()).finalize();
			assertTrue(hdfs.existFile("dir/b.txt"));
			assertFalse(hdfs.existFile("dir/c.txt"));
			// Deleting the directory also removes the files under it, as the next check shows; a
			// second delete of the now missing path returns false.
			assertTrue(hdfs.deleteFile("dir"));
			assertFalse(hdfs.existFile("dir/a.txt"));
			assertFalse(hdfs.deleteFile("dir"));
		} finally {
			cluster.shutdown();
		}
	}
}
