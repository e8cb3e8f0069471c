package zalvilin.zoom;

import android.os.Environment;

import java.io.File;

/**
 * Album en la carpeta de la camara del almacenamiento externo (dcim/<album>).
 */
public final class BaseAlbumDirFactory extends AlbumStorageDirFactory {
	private static final String CAMERA_DIR = "/dcim/";

	@Override
	public File getAlbumStorageDir(String albumName) {
		return new File(Environment.getExternalStorageDirectory() + CAMERA_DIR + albumName);
	}
}
