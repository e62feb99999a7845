/*
 * Measures elapsed time per thread: start stores System.nanoTime in a ThreadLocal, and either end
 * method subtracts it and prints the result to standard output. start must run first on the same
 * thread, or unboxing the missing value throws a NullPointerException.
 */
package com.printer.wifidemo.utils;

public class TimeTracker {
    /**
     * The value is never cleared, so later end calls keep measuring from the same start.
     */
    private static ThreadLocal<Long> startTime = new ThreadLocal<Long>();

    /**
     * 开始跟踪时间
     */
    public static void start() {
        System.out.println(" time: start");
        startTime.set(System.nanoTime());
    }

    /**
     * 结束跟踪并打印耗时
     */
    public static void endAndPrint() {
        long endTime = System.nanoTime();
        long duration = endTime - startTime.get();
        System.out.println("Elapsed time: " + duration + " nanoseconds");
    }

    /**
     * 结束跟踪并打印耗时（毫秒）
     */
    public static void endAndPrintMillis() {
        long endTime = System.nanoTime();
        // Integer division truncates, so 1,999,999 ns prints as 1 ms.
        long duration = (endTime - startTime.get()) / 1_000_000; // 转换为毫秒
        System.out.println("--------------Elapsed time: " + duration + " milliseconds");
    }

    /**
     * 示例用法
     */
    public static void main(String[] args) {
        TimeTracker.start();

        // 模拟一些耗时操作
        try {
            Thread.sleep(500); // 仅用于演示
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TimeTracker.endAndPrint(); // 打印耗时（纳秒）

        TimeTracker.start();

        // 模拟另一些耗时操作
        try {
            Thread.sleep(1000); // 仅用于演示
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        TimeTracker.endAndPrintMillis(); // 打印耗时（毫秒）
    }
}
