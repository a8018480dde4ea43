package unnamed;

import androidx.annotation.NonNull;

/**
 * 作业的约束类，用于指定作业运行前需要满足的条件
 * <p>
 *     可以使用 {@link Builder} 构造约束，也可以通过各个 setter 修改约束
 * </p>
 */
public final class Constraints {

    /**
     * 一个默认的约束定义，即没有约束
     */
    public static final Constraints DEFAULT = new Constraints.Builder().build();

    /**
     * Defaults to NOT_REQUIRED, so a fresh or default-built instance never asks for a network.
     */
    public NetworkType networkType = NetworkType.NOT_REQUIRED;

    public boolean batteryNotLow;

    public boolean charging;

    public boolean deviceIdle;

    public boolean storageNotLow;

    /**
     * The value -1 marks the delay as unset; the same default is used in Builder.
     */
    public long triggerContentUpdateDelay = -1;

    public long triggerMaxContentDelay = -1;

    /**
     * Each instance starts with its own empty trigger set, so hasContentUriTriggers() is false
     * until triggers are set.
     */
    public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

    public Constraints() {
    }

    /**
     * 复制另一个约束；两个触发器延迟不复制，保持默认值 -1
     */
    public Constraints(Constraints other) {
        this.batteryNotLow = other.batteryNotLow;
        this.charging = other.charging;
        this.networkType = other.networkType;
        this.deviceIdle = other.deviceIdle;
        this.storageNotLow = other.storageNotLow;
        // This assigns the reference, so the copy and the source share one ContentUriTriggers
        // object and changes to it show in both.
        this.contentUriTriggers = other.contentUriTriggers;
    }

    public Constraints(@NonNull Builder builder) {
        this.batteryNotLow = builder.batteryNotLow;
        this.charging = builder.charging;
        this.networkType = builder.networkType;
        this.deviceIdle = builder.deviceIdle;
        this.storageNotLow = builder.storageNotLow;
        // The built object shares the builder's trigger set; reusing one builder for several
        // builds gives them the same set.
        this.contentUriTriggers = builder.contentUriTriggers;
        this.triggerContentUpdateDelay = builder.triggerContentUpdateDelay;
        this.triggerMaxContentDelay = builder.triggerMaxContentDelay;
    }

    /**
     * 获取内容 URI 触发器
     * @return 内容 URI 触发器
     */
    @NonNull
    public ContentUriTriggers getContentUriTriggers() {
        return contentUriTriggers;
    }

    /**
     * 如果有一个或多个内容 Uri 触发器，则返回 true
     * @return 如果有一个或多个内容 Uri 触发器，则返回 true
     */
    public boolean hasContentUriTriggers() {
        // 这里返回的是触发器的数量
        return contentUriTriggers.size() > 0;
    }

    /**
     * 获取所需的网络类型
     * <p>
     *     如果没有，则返回 {@link NetworkType#NOT_REQUIRED}
     * </p>
     * @return {@link NetworkType}
     */
    @NonNull
    public NetworkType getRequiredNetworkType() {
        return networkType;
    }

    /**
     * 调用该方法返回值为 true 表示：工作只能在设备空闲时运行
     *
     * @return 如果设备必须空闲才能运行作业，则为 true
     */
    public boolean isDeviceIdle() {
        return deviceIdle;
    }

    /**
     * 调用该方法返回值为 true 表示：工作只能在电池电量不低时运行
     * @return 如果必须满足电池电量的条件，则为 true
     */
    public boolean isBatteryNotLow() {
        return batteryNotLow;
    }

    /**
     * 调用该方法返回值为 true 表示：工作只能在设备充电时运行
     * @return 如果作业只能在设备充电时运行，则为 true
     */
    public boolean isCharging() {
        return charging;
    }

    /**
     * 调用该方法返回值为 true 表示：工作只能在可用存储空间未满时运行
     * @return true 如果必须在可用存储空间未满时执行作业
     */
    public boolean isStorageNotLow() {
        return storageNotLow;
    }

    /**
     * 获取内容更新之前延迟的持续时间，未设置时为 -1
     * @return 内容更新之前延迟的持续时间
     */
    public long getTriggerContentUpdateDelay() {
        return triggerContentUpdateDelay;
    }

    /**
     * 获取内容更新之前的最大延迟时间，未设置时为 -1
     * @return 内容更新之前的最大延迟时间
     */
    public long getTriggerMaxContentDelay() {
        return triggerMaxContentDelay;
    }

    /**
     * 设置要监听的内容 URI 触发器列表
     * @param contentUriTriggers 内容 URI 触发器列表
     */
    public void setContentUriTriggers(@NonNull ContentUriTriggers contentUriTriggers) {
        this.contentUriTriggers = contentUriTriggers;
    }

    /**
     * 设置所需的网络类型
     * @param value 所需的网络类型
     */
    public void setRequiredNetworkType(@NonNull NetworkType value) {
        networkType = value;
    }

    /**
     * 设置设备空闲约束是否存在
     * @param value 为 true 表示：工作只能在设备空闲时运行
     */
    public void setDeviceIdle(boolean value) {
        deviceIdle = value;
    }

    /**
     * 设置电池电量不低约束是否存在
     * @param value 如果为 true 则必须满足电池电量的条件
     */
    public void setBatteryNotLow(boolean value) {
        batteryNotLow = value;
    }

    /**
     * 设置设备充电约束是否存在
     * @param value 如果为 true 则作业只能在设备充电时运行
     */
    public void setCharging(boolean value) {
        charging = value;
    }

    /**
     * 设置可用存储空间不低约束是否存在
     * @param value 如果为 true 则作业只能在可用存储空间未满时运行
     */
    public void setStorageNotLow(boolean value) {
        storageNotLow = value;
    }

    /**
     * 设置内容更新触发器延迟
     * @param triggerContentUpdateDelay 延迟时长
     * @see #getTriggerContentUpdateDelay()
     */
    public void setTriggerContentUpdateDelay(long triggerContentUpdateDelay) {
        this.triggerContentUpdateDelay = triggerContentUpdateDelay;
    }

    /**
     * 设置内容更新触发器的最大延迟
     * @param triggerMaxContentDelay 延迟时长
     * @see #getTriggerMaxContentDelay()
     */
    public void setTriggerMaxContentDelay(long triggerMaxContentDelay) {
        this.triggerMaxContentDelay = triggerMaxContentDelay;
    }

    /**
     * 判断约束是否相等
     * @param o 约束
     * @return 如果是类内约束对象，则返回是否相等
     */
    @Override
    public boolean equals(Object o) {
        // Both delays are compared, so a copy made by the copy constructor equals its source only
        // when the source's delays are also -1.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Constraints that = (Constraints) o;

        if (batteryNotLow != that.batteryNotLow) return false;
        if (charging != that.charging) return false;
        if (deviceIdle != that.deviceIdle) return false;
        if (storageNotLow != that.storageNotLow) return false;
        if (triggerContentUpdateDelay != that.triggerContentUpdateDelay) return false;
        if (triggerMaxContentDelay != that.triggerMaxContentDelay) return false;
        if (networkType != that.networkType) return false;
        // The trigger set is compared by its own equals.
        return contentUriTriggers.equals(that.contentUriTriggers);
    }

    @Override
    public int hashCode() {
        // Enum hashCode is identity-based, so this value can differ between runs and should not be
        // stored.
        int result = networkType.hashCode();
        result = 31 * result + (batteryNotLow ? 1 : 0);
        result = 31 * result + (charging ? 1 : 0);
        result = 31 * result + (deviceIdle ? 1 : 0);
        result = 31 * result + (storageNotLow ? 1 : 0);
        // This folds the long into an int. For example, -1 gives (int)(0xFFFFFFFFFFFFFFFF ^
        // 0x00000000FFFFFFFF) = 0.
        result = 31 * result + (int) (triggerContentUpdateDelay ^ (triggerContentUpdateDelay >>> 32));
        result = 31 * result + (int) (triggerMaxContentDelay ^ (triggerMaxContentDelay >>> 32));
        result = 31 * result + contentUriTriggers.hashCode();
        return result;
    }

    /**
     * 用于构造 {@link Constraints} 对象的 {@link Builder} 类
     */
    public static final class Builder {
        /**
         * The fields are public and are set directly; build() reads them all once.
         */
        public boolean batteryNotLow = false;

        public boolean charging = false;

        public NetworkType networkType = NetworkType.NOT_REQUIRED;

        public boolean deviceIdle = false;

        public boolean storageNotLow = false;

        public long triggerContentUpdateDelay = -1;

        public long triggerMaxContentDelay = -1;

        public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

        /**
         * 使用提供的约束设置 {@link Constraints} 对象
         *
         * @return {@link Constraints} 对象
         */
        @NonNull
        public Constraints build() {
            return new Constraints(this);
        }
    }
}
