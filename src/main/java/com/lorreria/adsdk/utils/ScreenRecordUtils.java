/*
 * Static checks that guess whether the screen is being captured; each returns false instead of
 * throwing when a service is missing or a lookup fails. isScreenRecording runs the
 * MediaProjectionManager check, the field-and-method reflection check and the running-process name
 * check in that order, and stops at the first hit. The virtual display check runs only from
 * getScreenRecordStatus. getScreenRecordStatus also repeats every check separately, so its summary
 * line and per-check lines come from separate queries. No state is kept between calls.
 */
package com.lorreria.adsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjectionManager;
import android.view.Display;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 屏幕录制检测工具类
 */
public class ScreenRecordUtils {
    
    /**
     * Log tag shared by every LogUtils call in this class.
     */
    private static final String TAG = "ScreenRecordUtils";
    
    /**
     * 检测是否正在录屏
     * 
     * @param context 上下文
     * @return true 表示正在录屏，false 表示未录屏
     */
    public static boolean isScreenRecording(Context context) {
        // The null guard exists only here and in getScreenRecordStatus; the individual check
        // methods rely on their catch blocks instead, where a null context ends up as false.
        if (context == null) {
            return false;
        }
        
        // 方法1: 检测 MediaProjectionManager 是否有活动的投影
        if (isScreenRecordingByMediaProjection(context)) {
            LogUtils.d(TAG, "检测到录屏：MediaProjectionManager");
            return true;
        }
        
        // 方法3: 反射检测（通过检查系统内部状态）
        if (isScreenRecordingByReflection(context)) {
            LogUtils.d(TAG, "检测到录屏：反射检测");
            return true;
        }
        
        // 方法4: 检查是否有录屏相关的系统进程或服务
        if (isScreenRecordingByProcess(context)) {
            LogUtils.d(TAG, "检测到录屏：进程检测");
            return true;
        }
        
        // Reached only when all three checks return false; the display check never contributes to
        // this result.
        return false;
    }
    
    /**
     * 方法1: 通过 MediaProjectionManager 检测
     */
    public static boolean isScreenRecordingByMediaProjection(Context context) {
        // Any reflection failure (method absent, access refused, invocation error) lands in the
        // catch and yields false, so a device without the hidden method reads as not recording.
        try {
            MediaProjectionManager mediaProjectionManager = 
                    (MediaProjectionManager) context.getSystemService(
                            Context.MEDIA_PROJECTION_SERVICE);
            
            if (mediaProjectionManager == null) {
                return false;
            }
            
            // 通过反射检测是否有活动的 MediaProjection
            Method getActiveProjectionInfoMethod = 
                    mediaProjectionManager.getClass()
                            .getDeclaredMethod("getActiveProjectionInfo");
            // setAccessible is required because getDeclaredMethod can return a non-public method,
            // which invoke would otherwise refuse.
            getActiveProjectionInfoMethod.setAccessible(true);
            Object projectionInfo = getActiveProjectionInfoMethod
                    .invoke(mediaProjectionManager);
            
            // Only a non-null return counts as recording; the returned object itself is never
            // inspected.
            return projectionInfo != null;
        } catch (Exception e) {
            LogUtils.e(TAG, "MediaProjectionManager 检测失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 方法2: 通过检查虚拟 Display 检测
     * 
     * 录屏时通常会创建虚拟 Display（VIRTUAL_DISPLAY）
     * 但这并非绝对可靠，因为某些投屏功能也会创建虚拟 Display
     */
    public static boolean isScreenRecordingByDisplay(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) 
                    context.getSystemService(Context.DISPLAY_SERVICE);
            
            if (displayManager == null) {
                return false;
            }
            
            // getDisplays with no category argument lists every display the manager knows about.
            Display[] displays = displayManager.getDisplays();
            if (displays == null) {
                return false;
            }
            
            // 检查是否有虚拟 Display
            // 注意：投屏等功能也会创建虚拟 Display，可能误报
            if (displays.length > 1) {
                // The loop runs only when more than one display is listed, so a single-display
                // device returns false without reading any flags; otherwise the first display
                // whose flags contain FLAG_PRESENTATION returns true.
                for (Display display : displays) {
                    if (display != null) {
                        int flags = display.getFlags();
                        // 检查 Display.FLAG_PRESENTATION 标志
                        if ((flags & Display.FLAG_PRESENTATION) != 0) {
                            LogUtils.d(TAG, "检测到虚拟 Display，可能正在录屏");
                            return true;
                        }
                    }
                }
            }
            
            return false;
        } catch (Exception e) {
            LogUtils.e(TAG, "Display 检测失败: " + e.getMessage());
            return false;
        }
    }
    
    /**
     * 方法3: 通过反射检测
     * 
     * 尝试通过反射访问系统内部状态来检测录屏
     * 注意：这种方法在不同 Android 版本上可能不一致
     */
    public static boolean isScreenRecordingByReflection(Context context) {
        try {
            MediaProjectionManager mediaProjectionManager = 
                    (MediaProjectionManager) context.getSystemService(
                            Context.MEDIA_PROJECTION_SERVICE);
            
            if (mediaProjectionManager == null) {
                return false;
            }
            
            // 尝试反射访问内部字段
            try {
                // The two probes are independent: a missing field only skips this one and the
                // method lookup still runs, but any other exception from this block, such as
                // IllegalAccessException, goes to the outer catch and skips the second probe.
                Field mProjectionGrantField = mediaProjectionManager.getClass()
                        .getDeclaredField("mProjectionGrant");
                mProjectionGrantField.setAccessible(true);
                Object projectionGrant = mProjectionGrantField.get(mediaProjectionManager);
                
                // Any non-null value in the field counts as recording, whatever its type.
                if (projectionGrant != null) {
                    return true;
                }
            } catch (NoSuchFieldException e) {
                // 字段不存在，忽略
            }
            
            // 尝试其他可能的字段或方法
            try {
                // This is the same lookup as isScreenRecordingByMediaProjection, so when the field
                // probe finds nothing, both methods give the same answer.
                Method getActiveProjectionInfoMethod = mediaProjectionManager.getClass()
                        .getDeclaredMethod("getActiveProjectionInfo");
                getActiveProjectionInfoMethod.setAccessible(true);
                Object projectionInfo = getActiveProjectionInfoMethod
                        .invoke(mediaProjectionManager);
                
                if (projectionInfo != null) {
                    return true;
                }
            } catch (NoSuchMethodException e) {
                // 方法不存在，忽略
            }
            
        } catch (Exception e) {
            LogUtils.e(TAG, "反射检测失败: " + e.getMessage());
        }
        
        // Reached when neither probe found a non-null value, or after an exception was logged by
        // the outer catch.
        return false;
    }
    
    /**
     * 方法4: 通过进程检测
     * 
     * 检查是否有录屏相关的进程或服务
     * 注意：这种方法依赖于系统实现，可能不够准确
     */
    public static boolean isScreenRecordingByProcess(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) 
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            
            if (activityManager == null) {
                return false;
            }
            
            // 获取运行中的进程列表
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = 
                    activityManager.getRunningAppProcesses();
            
            // A null process list is treated as no suspicious process.
            if (runningProcesses == null) {
                return false;
            }
            
            // 检查是否有录屏相关的进程
            String[] screenRecordProcessNames = {
                "screen", "record", "recorder", "capture", "screenshot",
                "mirror", "cast", "projection", "stream"
            };
            
            // Each process is tested against the keywords in array order, and the first qualifying
            // match returns true; for example, a process named "foo.recorder" matches "record"
            // and, containing neither "system" nor this app's package name, returns true.
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo == null || processInfo.processName == null) {
                    continue;
                }
                
                // Lowercasing makes the keyword test case-insensitive, so "Foo.Recorder" matches
                // the same way.
                String processName = processInfo.processName.toLowerCase();
                
                // 检查进程名是否包含录屏相关关键词
                // 注意：这可能会产生误报，因为很多应用也可能包含这些关键词
                for (String keyword : screenRecordProcessNames) {
                    // Both exclusions are substring tests, so a matching name that contains
                    // "system" or this package name is skipped, and the loop moves on to the next
                    // keyword for the same process.
                    if (processName.contains(keyword)) {
                        // 进一步检查，排除系统进程和本应用进程
                        if (!processName.contains("system") && 
                            !processName.contains(context.getPackageName())) {
                            LogUtils.d(TAG, "检测到可疑录屏进程: " + processName);
                            return true;
                        }
                    }
                }
            }
            
        } catch (Exception e) {
            LogUtils.e(TAG, "进程检测失败: " + e.getMessage());
        }
        
        return false;
    }
    
    /**
     * 获取录屏状态的详细信息（用于调试）
     */
    public static String getScreenRecordStatus(Context context) {
        // A null context yields a fixed message instead of the report.
        if (context == null) {
            return "Context is null";
        }
        
        StringBuilder status = new StringBuilder();
        status.append("录屏检测状态: ");
        // isScreenRecording already runs three of the checks listed below, so each of them runs
        // twice per call, and the lines can disagree if the state changes between queries.
        status.append(isScreenRecording(context) ? "正在录屏" : "未录屏");
        status.append("\n");
        status.append("MediaProjection检测: ");
        status.append(isScreenRecordingByMediaProjection(context) ? "是" : "否");
        status.append("\n");
        status.append("反射检测: ");
        status.append(isScreenRecordingByReflection(context) ? "是" : "否");
        status.append("\n");
        status.append("进程检测: ");
        status.append(isScreenRecordingByProcess(context) ? "是" : "否");
        status.append("\n");
        // The display check is reported only here and never affects the summary line.
        status.append("Display检测: ");
        status.append(isScreenRecordingByDisplay(context) ? "是" : "否");
        
        return status.toString();
    }
}
