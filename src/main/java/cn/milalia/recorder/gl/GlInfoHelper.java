/*
 * Reads the GL details once and caches them in a static map under a class-wide lock. It
 * initializes the default EGL display, picks an ES 2 config, makes a 1x1 pbuffer current, queries
 * the GLES20 strings, then tears everything down. Later calls return the same map, even when the
 * first attempt stopped partway.
 */
package cn.milalia.recorder.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import cn.milalia.core.biz.ErrorLogger;

import java.util.HashMap;

/**
 * The device's GL renderer, version, EGL version ("type") and extensions, read once through an
 * offscreen EGL context; a value that cannot be read stays missing.
 */
public class GlInfoHelper {
	private static HashMap<String, Object> info;

	public static synchronized HashMap<String, Object> getGlInfo() {
		if (info == null) {
			info = new HashMap<String, Object>();
			try {
				EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
				int[] version = new int[2];
				// Major and minor are written into version[0] and version[1]; for example 1 and 4
				// give "EGL 1.4".
				EGL14.eglInitialize(display, version, 0, version, 1);
				info.put("type", "EGL " + version[0] + "." + version[1]);
				EGLConfig[] configs = new EGLConfig[1];
				EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
						EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
				EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
						new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
				// glGetString needs a current context, and a context needs a surface to be made
				// current; a 1x1 pbuffer is the smallest offscreen one.
				EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
						new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
				EGL14.eglMakeCurrent(display, surface, surface, context);
				info.put("renderer", GLES20.glGetString(GLES20.GL_RENDERER));
				info.put("version", GLES20.glGetString(GLES20.GL_VERSION));
				info.put("extensions", GLES20.glGetString(GLES20.GL_EXTENSIONS));
				EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
				EGL14.eglDestroySurface(display, surface);
				EGL14.eglDestroyContext(display, context);
				EGL14.eglTerminate(display);
			} catch (Throwable t) {
				// After a failure the map keeps the keys put before it; because info is already
				// non-null, later calls return that partial map without retrying.
				ErrorLogger.getInstance().w(t);
			}
		}
		return info;
	}
}
