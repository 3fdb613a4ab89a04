/*
 * Wraps one Hadoop FileSystem client confined to a per-module folder, /user/tomcat/<moduleName>/,
 * which the constructor creates if missing. Every method prefixes the given name with that folder,
 * so module "reports" and file "a.csv" give "/user/tomcat/reports/a.csv". Methods upload from
 * streams or local files, open, test, delete and download files, and the client is closed on
 * finalization.
 */
package com.renrirex.xinsight.hdfs;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FSDataOutputStream;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.LocalFileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.permission.FsPermission;
import org.apache.hadoop.hdfs.DistributedFileSystem;
import org.apache.hadoop.io.IOUtils;
import org.apache.log4j.Logger;

public class HdfsUtil {
	private static final Logger LOG = Logger.getLogger(HdfsUtil.class);
	private FileSystem hdfs = null;
	private String hdfsFolderName = "/user/tomcat/";
	private Configuration config = null;
	private static final int DEF_BUF_SIZE = 4096;
	/**
	 * hdfsConfigPath is joined to the XML file names with no separator, so it must end with a
	 * slash, as the default "/etc/hadoop/conf/" does.
	 */
	public HdfsUtil(String hdfsConfigPath, String moduleName,String hdfsServer)
			throws IOException {
		hdfsFolderName = hdfsFolderName + moduleName + "/";
		Configuration config = new Configuration();
		config.addResource(new Path(new StringBuilder(hdfsConfigPath).append(
				"core-site.xml").toString()));
		config.addResource(new Path(new StringBuilder(hdfsConfigPath).append(
				"hdfs-site.xml").toString()));
		config.addResource(new Path(new StringBuilder(hdfsConfigPath).append(
				"mapred-site.xml").toString()));
		// Umask 000 lets new files and folders keep the full permissions they are created with.
		config.set("fs.permissions.umask-mode", "000");
		config.set("fs.hdfs.impl", DistributedFileSystem.class.getName());
		config.set("fs.file.impl", LocalFileSystem.class.getName());
		if (hdfsServer != null && !hdfsServer.isEmpty()) {
			LOG.info("set fs.defaultFS:" + hdfsServer);
			config.set("fs.defaultFS", hdfsServer);
		}
		// newInstance returns a client private to this helper rather than the one Hadoop caches
		// per URI and user.
		hdfs = FileSystem.newInstance(URI.create(hdfsServer+"/"), config);
		// The shadowing local config is stored in the field so the lazy re-creation in
		// createNewHDFSFile and deleteFile can reuse it.
		this.config=config;
		try {
			boolean exists = hdfs.exists(new Path(hdfsFolderName));
			if (!exists) {
				// 511 is octal 0777, so the folder is readable, writable and searchable by
				// everyone.
				hdfs.mkdirs(new Path(hdfsFolderName), new FsPermission((short) 511));
			}
			/** 创建用户文件夹 */

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public HdfsUtil(String moduleName,String hdfsServer) throws IOException {
		this("/etc/hadoop/conf/", moduleName,hdfsServer);

	}

	public FSDataOutputStream createNewHDFSFile(String toCreateFilePath)
			throws IOException {
		if (null == hdfs) {
			hdfs = FileSystem.newInstance(config);
		}
		FSDataOutputStream os = hdfs.create(new Path(hdfsFolderName
				+ toCreateFilePath));
		return os;
	}

	public void putInputStream(InputStream inStream, String fileName)
			throws IOException {
		try {
			Path p = new Path(hdfsFolderName + fileName);
			OutputStream outStream = hdfs.create(p);
			// Passing true makes copyBytes close both streams once the copy ends.
			IOUtils.copyBytes(inStream, outStream, DEF_BUF_SIZE, true);
			inStream.close();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	public InputStream getInputStream(String fileName) throws IOException {
		try {
			return hdfs.open(new Path(hdfsFolderName + fileName));
		} catch (IOException e) {
			throw e;
		}
	}

	public void uploadLocalFile2HDFS(String srcPath, String fileName)
			throws IOException {
		// With no file system this only prints a message and returns, so the caller sees no error.
		if (null == hdfs) {
			System.out.println("no hadoop file system");
			return;
		}
		StringBuilder dstBuilder = new StringBuilder();
		dstBuilder.append(hdfsFolderName).append(fileName);
		Path src = new Path(srcPath);
		Path dst = new Path(dstBuilder.toString());
		hdfs.copyFromLocalFile(src, dst);
	}

	public boolean deleteFile(String fileName) throws IOException {
		Path p = new Path(hdfsFolderName + fileName);
		if (null == hdfs) {
			hdfs = FileSystem.newInstance(config);
		}
		// The true flag deletes recursively, so a folder name removes the folder with all its
		// contents.
		return hdfs.delete(p, true);
	}

	public boolean existFile(String fileName) throws IOException {
		Path p = new Path(hdfsFolderName + fileName);
		return hdfs.exists(p);
	}

	public void downloadFile(String fileName, String localPath)
			throws IOException {
		InputStream in = getInputStream(fileName);
		OutputStream out;
		try {
			out = new FileOutputStream(localPath);
		} catch (IOException e) {
			// The HDFS stream is closed here because copyBytes, which would otherwise close it, is
			// never reached.
			IOUtils.closeStream(in);
			throw e;
		}
		IOUtils.copyBytes(in, out, DEF_BUF_SIZE, true);

	}

	public void finalize() {
		if (null != hdfs) {
			try {
				// Each helper holds its own FileSystem (newInstance), so closing it here leaves
				// other helpers of the same server open.
				hdfs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
