/*
 * Abstract Android service that runs text chat, voice chat and push-to-talk for the logged-in
 * user. Login and session state live in static fields that the caller must set first: the text
 * server and startChatServer do nothing until loginUserId is above zero. startChatServer creates
 * the text and voice receive/publish services from "host:port" strings and starts a playback
 * thread on an AudioOutput. Voice sending, microphone grabbing and mic release all use the voice
 * publish service, so the voice server must already be started. Callbacks from the sub-services,
 * the recorder and the player are forwarded to the static serviceListener. Received voice frames
 * and local playOpusData frames go into the same playback queue.
 */
package com.ralteria.im.client.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.util.Base64;

import com.ralteria.im.beans.ChatMessage;
import com.ralteria.im.beans.ChatMessageHelper;
import com.ralteria.im.beans.ChatVoiceMessage;
import com.ralteria.im.client.Log;
import com.ralteria.im.client.audio.AudioOutput;
import com.ralteria.im.client.audio.RecordThread;
import com.ralteria.im.utils.SXStringUtils;

import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * One instance is the listener for all four chat sub-services, the recorder and the audio player,
 * so each callback arrives here before it is forwarded.
 */
public abstract class ChatService extends Service implements ChatTextReceiveService.ChatTextReceiveServiceListener, ChatTextPublishService.ChatTextPublishServiceListener, ChatVoiceReceiveService.ChatVoiceReceiveServiceListener, ChatVoicePublishService.ChatVoicePublishServiceListener, RecordThread.AudioRecordListener, AudioOutput.AudioOutputListener {
    /**
     * 当前实例
     */
    private static ChatService currentService;
    /**
     * 聊天解析服务主机
     */
    public static String CHAT_TEXT_HOST = "";
    /**
     * Fallback voice host, used only when the voice config string has no tokens.
     */
    public static String CHAT_VOICE_HOST = "";
    /**
     * Port used when a host config has no ":port" part.
     */
    public static int CHAT_DEFAULT_PORT = 6379;
    /**
     * 当前登陆用户id
     */
    public static long loginUserId;
    /**
     * 当前登陆用户名
     */
    public static String loginUserName = "";
    /**
     * 当前登陆状态
     */
    public static byte loginUserStatus = 1;
    /**
     * 当前会话对象id
     */
    public static long currentGroupId = 0;
    /**
     * 当前登陆用户gps坐标
     */
    public static double currentLongitude = 0;
    /**
     * Latitude and longitude are copied into each call and call-reply message.
     */
    public static double currentLatitude = 0;
    /**
     * Id of the previously received voice message; it is used only to log the gap between
     * consecutive ids.
     */
    private long lastSendId = 0;
    /**
     * 文本聊天发送对象
     */
    private ChatTextPublishService chatTextPublishService;

    /**
     * 文本聊天接收对象
     */
    private ChatTextReceiveService chatTextReceiveService;

    /**
     * 语音聊天发送对象
     */
    private ChatVoicePublishService chatVoicePublishService;

    /**
     * 语音聊天接收对象
     */
    private ChatVoiceReceiveService chatVoiceReceiveService;

    /**
     * 语音采样
     */
    private RecordThread mRecordThread;
    /**
     * Non-null while a recording runs. sendVoiceMessage only sends in that state, and the start
     * methods create a recorder only when this is null.
     */
    private Thread mRecordThreadInstance;

    /**
     * Runs audioOutput. startChatServer replaces it once it has died, and stopChatServer joins it.
     */
    private Thread audioOutputThread;

    /**
     * 服务监听接口
     */
    public static ChatServiceListener serviceListener;
    /**
     * 语音播放对象
     */
    private AudioOutput audioOutput;

    /**
     * 麦克风占用者id
     */
    private long lastGrabUserId=0;

    /**
     * Non-null while a mic-grab loop exists, so startSpeakRecording never runs two loops at once.
     */
    private Thread speakGrabingThread;
    /**
     * True while the grab loop is running. A successful grab or stopSpeakAudioRecord clears it,
     * which ends the loop.
     */
    private Boolean isGrabing = false;

    /**
     * Notified once when local playback ends, either because the buffer emptied or because
     * stopOpusDataPlay ran, and then cleared to null.
     */
    public static ChatAudioPlayListener chatAudioListener;

    /**
     * Set by playOpusData so that audioOutputPlayBufferEmpty can tell local playback apart from
     * received voice.
     */
    private boolean isPlayFile=false;

    /**
     * 获取当前实例
     *
     * @return 当前实例
     */
    public static ChatService getCurrentService() {
        // Returns whatever was last passed to setCurrentService, and null before that.
        return currentService;
    }

    /**
     * 初始化当前实例
     *
     * @param service 当前实例
     */
    public static synchronized void setCurrentService(ChatService service) {
        // Synchronized on the class, so concurrent setters are serialized.
        currentService = service;
    }

    /**
     * 设置消息监听接口
     *
     * @param l 监听接口
     */
    public static void setServiceListener(ChatServiceListener l) {
        // Only one listener is held; setting a new one replaces the old.
        serviceListener = l;
    }

    /**
     * 开启文字通信服务通道
     */
    public void startChatTextServer(String chatHostConfig) {
        // Nothing starts without a logged-in user id.
        if (loginUserId > 0) {
            // Recreates the pair only when none exists or the receiver has stopped, so live
            // connections are not duplicated.
            if (chatTextReceiveService == null || chatTextReceiveService.stopped) {
                String channel = String.format(Locale.getDefault(), "", loginUserId);
                // A null or empty config falls back to CHAT_TEXT_HOST.
                String hostConfig = StringUtils.isEmpty(chatHostConfig) ? CHAT_TEXT_HOST : chatHostConfig;
                StringTokenizer st = new StringTokenizer(hostConfig, ":");
                String host = CHAT_TEXT_HOST;
                int port = CHAT_DEFAULT_PORT;
                if (st.hasMoreElements()) {
                    host = st.nextToken().trim();
                }
                if (st.hasMoreElements()) {
                    port = SXStringUtils.toInt(st.nextToken());
                }
                // Receiver and publisher share the host and port; only the receiver is given the
                // channel.
                chatTextReceiveService = new ChatTextReceiveService(host, port, channel, this);
                chatTextPublishService = new ChatTextPublishService(host, port, this);
                if (Log.canLog)
                    Log.i("ChatService", "Starting chat text service");
                // Both are started without blocking, so the calling thread is not held while they
                // connect.
                chatTextReceiveService.startNoBlocking();
                chatTextPublishService.startNoBlocking();
            }
        }
    }

    /**
     * 停止文字通信服务器
     */
    public void stopChatTextServer() {
        if (Log.canLog)
            Log.i("ChatService", "stopChatTextServer...");
        // Only the receiver is null-checked, because startChatTextServer always creates both
        // together.
        if (chatTextReceiveService != null) {
            chatTextReceiveService.stop();
            chatTextPublishService.stop();
        }
    }

    /**
     * 开启语音通信服务通道
     */
    public void startChatVoiceServer(String chatHostConfig) {
        // Same restart guard as the text server: act only when there is no receiver or it has
        // stopped.
        if (chatVoiceReceiveService == null || chatVoiceReceiveService.stopped) {
            // Parsed as host[:port] in the same way as the text config, but with no empty-config
            // fallback before tokenizing.
            StringTokenizer st = new StringTokenizer(chatHostConfig, ":");
            String host = CHAT_VOICE_HOST;
            int port = CHAT_DEFAULT_PORT;
            if (st.hasMoreElements()) {
                host = st.nextToken().trim();
            }
            if (st.hasMoreElements()) {
                port = SXStringUtils.toInt(st.nextToken());
            }
            // The voice receiver gets no channel here. It subscribes later through
            // startCallVoiceReceive or startSpeakVoiceReceive.
            chatVoiceReceiveService = new ChatVoiceReceiveService(host, port, this);
            chatVoicePublishService = new ChatVoicePublishService(host, port, this);
            chatVoiceReceiveService.startNoBlocking();
            chatVoicePublishService.startNoBlocking();
        }
    }

    /**
     * 停止语音通信服务器
     */
    public void stopChatVoiceServer() {
        if (Log.canLog)
            Log.i("ChatService", "stopChatVoiceServer...");
        if (chatVoiceReceiveService != null) {
            chatVoiceReceiveService.stop();
            chatVoicePublishService.stop();
        }
    }

    /**
     * 开启服务通信服务器
     */
    public void startChatServer() {
        // Uses the static default hosts for both channels.
        this.startChatServer(CHAT_TEXT_HOST, CHAT_VOICE_HOST);
    }

    /**
     * 开启服务通信服务器
     */
    public void startChatServer(String chatTextHost, String chatVoiceHost) {
        if (loginUserId > 0) {
            this.startChatTextServer(chatTextHost);
            this.startChatVoiceServer(chatVoiceHost);
            // A player is created when none exists or its thread has finished, for example after
            // stopChatServer joined it.
            if (audioOutput == null || !audioOutputThread.isAlive()) {
                audioOutput = new AudioOutput();
                // Lets the player report an empty buffer back through audioOutputPlayBufferEmpty.
                audioOutput.audioOutputListener = this;
                audioOutputThread = new Thread(audioOutput, "audioOutput");
                audioOutputThread.start();
            }
        }
    }

    /**
     * 停止服务通信服务器
     */
    public void stopChatServer() {
        // Network services stop first, then the player.
        stopChatTextServer();
        stopChatVoiceServer();
        if (audioOutput != null) {
            try {
                this.audioOutput.stop();
                // Blocks the caller until the playback thread has ended after stop().
                audioOutputThread.join();
            } catch (InterruptedException ex) {
                // An interrupt is only logged. audioOutput stays set, and startChatServer then
                // decides from the thread's liveness.
                if (Log.canLog)
                    Log.e("ChatService", "Interrupted while waiting for audio thread to end", ex);
            }
        }
    }

    /**
     * 设置检查队列间隔时间
     *
     * @param check_queue_ttl 间隔时间
     */
    public void setCheck_sleep_ttl(long check_queue_ttl) {
        // Non-positive values are ignored. Only services that already exist are updated; services
        // created later keep their own setting.
        if (check_queue_ttl > 0) {
            if (chatTextPublishService != null) {
                chatTextPublishService.setCheck_sleep_ttl(check_queue_ttl);
            }
            if (chatVoicePublishService != null) {
                chatVoicePublishService.setCheck_sleep_ttl(check_queue_ttl);
            }
        }
    }

    /**
     * 发送语音消息
     *
     * @param chatVoiceMessage 语音消息对象
     */
    public void sendVoiceMessage(ChatVoiceMessage chatVoiceMessage) {
        // Voice messages are dropped unless a recording thread is active.
        if (mRecordThreadInstance != null) {
            String channel;
            // isGroup 0 means a private channel formatted from sender and receiver ids; otherwise
            // the channel is formatted from the group id.
            if (chatVoiceMessage.getIsGroup() == 0) {
                channel = String.format(Locale.getDefault(), "", chatVoiceMessage.getSenderId(), chatVoiceMessage.getReceiverId());
            } else {
                channel = String.format(Locale.getDefault(), "", chatVoiceMessage.getReceiverId());
            }
            // Any channel already on the message is overwritten before publishing.
            chatVoiceMessage.setChannel(channel);
            chatVoicePublishService.sendMessage(chatVoiceMessage);
        }
    }

    /**
     * 发送文本消息
     *
     * @param chatMessage 文本消息对象
     */
    public void sendTextMessage(ChatMessage chatMessage) {
        // The channel is overwritten before the message is queued on the text publisher.
        chatMessage.setChannel("");
        chatTextPublishService.sendMessage(chatMessage);
    }

    /**
     * 麦克风获取回调
     *
     * @param isGrabSpeakMic 是否抢占麦克风成功
     * @param lastGrabUserId 麦克风占用者id
     */
    public void onGrabSpeakMic(boolean isGrabSpeakMic, long lastGrabUserId, long groupId) {
        // The listener hears every attempt, including each failed retry from the grab loop.
        if (serviceListener != null)
            serviceListener.onGrabSpeakMic(isGrabSpeakMic, lastGrabUserId, groupId);
        // Acts only on a success while a grab loop is still marked active. Clearing isGrabing
        // first makes a repeated success a no-op.
        if (isGrabSpeakMic && isGrabing) {
            isGrabing = false;
            // When called from the grab loop, this interrupts that same thread, and the loop then
            // breaks.
            speakGrabingThread.interrupt();
            speakGrabingThread = null;
            //接收方也需要设置麦克风占用者
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setId(System.currentTimeMillis());
            chatMessage.setMsgType(ChatMessageHelper.MESSAGE_TYPE_GROUP);
            chatMessage.setIsGroup(1);
            chatMessage.setSenderId(loginUserId);
            chatMessage.setSenderName(loginUserName);
            chatMessage.setReceiverId(groupId);
            chatMessage.setBodyType(ChatMessageHelper.MESSAGE_GROUP_BODY_TYPE_START_RECORD);
            chatMessage.setCreatetime(System.currentTimeMillis());
            sendTextMessage(chatMessage);

            // Recording starts after a successful grab unless a recorder is already running.
            if (mRecordThreadInstance == null) {
                //开启语音录制
                mRecordThread = new RecordThread(this, false);
                mRecordThreadInstance = new Thread(mRecordThread, "record");
                mRecordThreadInstance.start();
            }
        }
    }

    /**
     * 开启录制，抢占麦克风
     */
    public synchronized void startSpeakRecording(final long senderId, final long groupId) {
        if (Log.canLog)
            Log.i("ChatService", "");
        // A second call is ignored while a grab loop is pending.
        if (speakGrabingThread == null) {
            if (Log.canLog)
                Log.i("ChatService", "");
            speakGrabingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isGrabing = true;
                    // Repeats until interrupted, until isGrabing is cleared, or until the grab
                    // succeeds.
                    while (!Thread.interrupted() && isGrabing) {
                        if (Log.canLog)
                            Log.i("ChatService", "");
                        // grabSpeakMic returns the id now holding the mic. When that equals
                        // senderId, this user holds it.
                        lastGrabUserId = chatVoicePublishService.grabSpeakMic(senderId, groupId);
                        if (lastGrabUserId != senderId) {
                            onGrabSpeakMic(false, lastGrabUserId, groupId);
                            try {
                                // Retries every 100 ms. An interrupt during sleep is swallowed, so
                                // the loop stops because isGrabing was cleared, not because of the
                                // interrupt flag.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        } else {
                            onGrabSpeakMic(true, lastGrabUserId, groupId);
                            break;
                        }
                    }
                    // Marks the loop as finished on every exit path.
                    isGrabing = false;
                }
            });
            speakGrabingThread.start();
        }
    }

    /**
     * 开启录制
     */
    public synchronized void startTalkRecording(final long senderId, final long groupId) {
        // Starts recording directly, with no mic grab and no START_RECORD message.
        if (mRecordThreadInstance == null) {
            //开启语音录制
            mRecordThread = new RecordThread(this, false);
            mRecordThreadInstance = new Thread(mRecordThread, "record");
            mRecordThreadInstance.start();
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stopSpeakAudioRecord(final long senderId, final long groupId) {
        // The mic is released and END_RECORD announced only if this sender was the last holder
        // recorded by the grab loop.
        if (lastGrabUserId == senderId) {
            chatVoicePublishService.cleanGrabSpeakMic(groupId);
            //接收方也需要设置麦克风占用者
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setId(System.currentTimeMillis());
            chatMessage.setMsgType(ChatMessageHelper.MESSAGE_TYPE_GROUP);
            chatMessage.setIsGroup(1);
            chatMessage.setSenderId(loginUserId);
            chatMessage.setSenderName(loginUserName);
            chatMessage.setReceiverId(groupId);
            chatMessage.setBodyType(ChatMessageHelper.MESSAGE_GROUP_BODY_TYPE_END_RECORD);
            chatMessage.setCreatetime(System.currentTimeMillis());
            sendTextMessage(chatMessage);
        }

        // Cancels a grab that is still pending; clearing isGrabing first makes the loop exit even
        // though the sleep swallows the interrupt.
        if (speakGrabingThread != null) {
            isGrabing = false;
            speakGrabingThread.interrupt();
            speakGrabingThread = null;
        }
        // Stops the recorder and drops voice frames still waiting in the publish queue, so nothing
        // is sent after release.
        if (mRecordThreadInstance != null) {
            mRecordThread.stop();
            mRecordThreadInstance.interrupt();
            mRecordThread = null;
            mRecordThreadInstance = null;
            chatVoicePublishService.cleanMessageQueue();
        }
    }

    /**
     * 停止录音
     */
    public synchronized void stopTalkAudioRecord() {
        // Unlike stopSpeakAudioRecord, this neither releases a mic nor clears the voice publish
        // queue.
        if (mRecordThreadInstance != null) {
            mRecordThreadInstance.interrupt();
            mRecordThreadInstance = null;
            mRecordThread.stop();
            mRecordThread = null;
        }
    }

    /**
     * 呼叫好友
     *
     * @param friendId 被呼叫好友
     */
    public void callFriend(long friendId) {
        // Builds a call request carrying the current coordinates; the id and createtime both come
        // from the current time.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setId(System.currentTimeMillis());
        chatMessage.setMsgType(ChatMessageHelper.MESSAGE_TYPE_CALL);
        chatMessage.setSenderId(loginUserId);
        chatMessage.setSenderName(loginUserName);
        chatMessage.setReceiverId(friendId);
        chatMessage.setBodyType(ChatMessageHelper.MESSAGE_CALL_BODY_TYPE_CALL);
        chatMessage.setLongitude(currentLongitude);
        chatMessage.setLatitude(currentLatitude);
        chatMessage.setCreatetime(System.currentTimeMillis());
        chatTextPublishService.sendMessage(chatMessage);
    }

    /***
     *  回复呼叫
     * @param friendId 呼叫好友
     * @param replayType 回复类型
     */
    public void callFriendReplay(long friendId, int replayType) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setId(System.currentTimeMillis());
        chatMessage.setMsgType(ChatMessageHelper.MESSAGE_TYPE_CALL);
        chatMessage.setSenderId(loginUserId);
        chatMessage.setSenderName(loginUserName);
        chatMessage.setReceiverId(friendId);
        // The reply kind supplied by the caller is sent as the body type.
        chatMessage.setBodyType(replayType);
        chatMessage.setLongitude(currentLongitude);
        chatMessage.setLatitude(currentLatitude);
        chatMessage.setCreatetime(System.currentTimeMillis());
        chatTextPublishService.sendMessage(chatMessage);
    }

    /**
     * 开启语音通道接收
     */
    public synchronized void startCallVoiceReceive(long receiverId, long senderId) {
        // Subscribes the voice receiver to the private call channel formatted from sender and
        // receiver ids.
        String channel = String.format(Locale.getDefault(), "", senderId, receiverId);
        chatVoiceReceiveService.startSubscribe(channel);
    }

    /**
     * 开启语音通道接收
     */
    public synchronized void startSpeakVoiceReceive(long groupId) {
        // Clears queued audio before switching channels, so frames from the previous conversation
        // do not play.
        audioOutput.cleanPlayQueue();
        String channel = String.format(Locale.getDefault(), "", groupId);
        if (chatVoiceReceiveService != null)
            chatVoiceReceiveService.startSubscribe(channel);
    }

    /**
     * 是否已开启过接收
     *
     * @return 是否已开启过接收
     */
    public synchronized boolean hasStartVoiceReceive() {
        // Returns false when no voice receiver has been created yet.
        return chatVoiceReceiveService == null ? false : chatVoiceReceiveService.isHasSubscribe();
    }

    /**
     * 停止语音通道接收
     */
    public synchronized void stopVoiceReceive() {
        // Unsubscribes, then drops audio that is already queued.
        chatVoiceReceiveService.stopSubscribe(true);
        audioOutput.cleanPlayQueue();
    }

    /**
     * 播放原始音频
     *
     * @param opusData 原始音频
     */
    public void playOpusData(byte[] opusData) {
        // Marks local playback so that the empty-buffer callback notifies chatAudioListener. The
        // frames share the queue with incoming voice.
        isPlayFile=true;
        audioOutput.addFrameToBuffer(opusData);
    }
    /**
     * 停止播放原始音频
     */
    public void stopOpusDataPlay() {
        // Notifies before clearing. The listener is then dropped, so audioOutputPlayBufferEmpty
        // cannot notify it a second time.
        if (chatAudioListener != null)
            chatAudioListener.onPlayAudioComplete();
        audioOutput.cleanPlayQueue();
        isPlayFile=false;
        chatAudioListener=null;
    }

    /**
     * Reports background when the top activity of the most recent task belongs to another package;
     * an empty task list counts as foreground.
     */
    public boolean isBackgroundByTask() {
        ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reports background unless this app's process has foreground importance; it also returns true
     * when the process is not in the list.
     */
    public boolean isBackground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(getApplicationContext().getPackageName())) {
                /*
                BACKGROUND=400 EMPTY=500 FOREGROUND=100
                GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                return appProcess.importance != ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * 录音监听回调
     *
     * @param frame      录音数据
     * @param readLength 数据长度
     */
    @Override
    public void onRcordAudioFrame(byte[] frame, int readLength) {
        // Base64-encodes only the first readLength bytes of the frame. Base64.DEFAULT inserts line
        // breaks into long output.
        if (serviceListener != null)
            serviceListener.onRcordAudioFrame(new String(Base64.encode(frame, 0, readLength, Base64.DEFAULT)));
    }

    /**
     * 播放音量监听回调
     *
     * @param volume   音量
     * @param isRecord 是否是录音
     */
    @Override
    public void onAudioAmplitudeChanged(long volume, boolean isRecord) {
        if (serviceListener != null)
            serviceListener.onAudioAmplitudeChanged(volume, isRecord);
    }

    /**
     * 文字消息接收回调
     *
     * @param chatMessage 文字消息对象
     */
    @Override
    public void onReceivedChatMessage(ChatMessage chatMessage) {
        // Exceptions thrown by the listener are swallowed, so they never reach the calling
        // receiver.
        try {
            if (chatMessage != null && serviceListener != null) {
                serviceListener.onReceivedChatMessage(chatMessage);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 服务连接状态改变
     *
     * @param type       服务标签
     * @param statusCode 连接状态
     * @param msg        连接消息
     */
    @Override
    public void onServiceConnectStatusChanged(String type, int statusCode, String msg) {
        if (serviceListener != null) {
            // The source is matched by name against the four services, and text and voice changes
            // are forwarded the same way. Names that match none are dropped.
            if (chatTextPublishService.getName().equals(type) || chatTextReceiveService.getName().equals(type)) {
                serviceListener.onServiceStatusConnectChanged(statusCode, msg);
            } else {
                if (chatVoicePublishService.getName().equals(type) || chatVoiceReceiveService.getName().equals(type)){
                    serviceListener.onServiceStatusConnectChanged(statusCode, msg);
                }
            }
        }
    }

    /**
     * 发送文字消息回调
     *
     * @param chatMessage 文字消息对象
     * @param isSucess    是否发送成功
     */
    @Override
    public void onPublishedChatMessage(ChatMessage chatMessage, boolean isSucess) {
        // Only chat-type messages are reported. Call and group control messages that this class
        // sends internally are not.
        if (serviceListener != null && chatMessage.getMsgType() == ChatMessageHelper.MESSAGE_TYPE_CHAT)
            serviceListener.onPublishedChatMessage(chatMessage, isSucess);
    }

    /**
     * 发送语音消息回调
     *
     * @param chatVoiceMessage 语音消息对象
     * @param isSuccess        是否发送成功
     * @param costTime         发送耗时
     */
    @Override
    public void onPublishedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage, boolean isSuccess, long costTime) {
        if (serviceListener != null)
            serviceListener.onPublishedChatVoiceMessage(chatVoiceMessage, isSuccess, costTime);
    }

    /**
     * 语音播放完成回调
     */
    @Override
    public void audioOutputPlayBufferEmpty() {
        // Reacts only during local playback; the buffer emptying after received voice is ignored.
        if (isPlayFile) {
            if (chatAudioListener != null)
                chatAudioListener.onPlayAudioComplete();
            isPlayFile = false;
            chatAudioListener=null;
        }
    }

    /**
     * 语音消息接收回调
     *
     * @param chatVoiceMessage 语音消息对象
     */
    @Override
    public void onReceivedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage) {
        try {
            // Skips voice messages that this user sent, so their own echo is not played.
            if (chatVoiceMessage.getSenderId() != loginUserId) {
                //计算收取延时
                double costTime=System.currentTimeMillis()-chatVoiceMessage.getCreatetime();
                //收取数据
                byte[] body= Base64.decode(chatVoiceMessage.getBody(),Base64.DEFAULT);
                // Gap between this id and the previous one; for the first message this is the id
                // itself, since lastSendId starts at 0.
                long lastCost=chatVoiceMessage.getId()-lastSendId;
                lastSendId = chatVoiceMessage.getId();
                Log.d("ChatService","receive msgId:"+lastSendId+",length:"+body.length+
                ",delay:"+costTime+
                ",lastDelay:"+lastCost);
                // A frame with a body is both reported to the listener and queued for playback.
                if (body != null && body.length > 0) {
                    if (serviceListener != null)
                        serviceListener.onReceivedChatVoiceMessage(chatVoiceMessage);
                    audioOutput.addFrameToBuffer(body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("ChatService", "recive voicemessage,parser errro:" + e.toString());
        }
    }

    /**
     * Only the latency is forwarded; the service name is dropped.
     */
    @Override
    public void onServiceValidateTime(String name, long costTime) {
        if (serviceListener != null)
            serviceListener.onServiceValidateTime(costTime);
    }

    /**
     * 消息监听接口
     */
    public interface ChatServiceListener {

        /**
         * Called on every grab attempt with the current holder id, whether or not the grab
         * succeeded.
         */
        void onGrabSpeakMic(boolean isGrabSpeakMic, long lastGrabUserId, long groupId);

        /**
         * 收到文字消息
         *
         * @param chatMessage 文字消息对象
         */
        void onReceivedChatMessage(ChatMessage chatMessage);

        /**
         * 服务连接状态改变
         *
         * @param statusCode 连接状态
         * @param msg        状态消息
         */
        void onServiceStatusConnectChanged(int statusCode, String msg);

        /**
         * 发送文字消息完成
         *
         * @param chatMessage 文字消息对象
         * @param isSucess    是否发送成功
         */
        void onPublishedChatMessage(ChatMessage chatMessage, boolean isSucess);

        /**
         * 录音监听回调
         *
         * @param frame 数据帧
         */
        void onRcordAudioFrame(String frame);

        /**
         * 播放音量监听回调
         *
         * @param volume   当前音量
         * @param isRecord 是否是录音
         */
        void onAudioAmplitudeChanged(long volume, boolean isRecord);

        /**
         * 语音消息发送完成
         *
         * @param chatVoiceMessage 语音消息对象
         * @param isSuccess        是否发送成功
         * @param costTime         发送耗时
         */
        void onPublishedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage, boolean isSuccess, long costTime);

        /**
         * 接收到语音消息
         *
         * @param chatVoiceMessage 语音消息对象
         */
        void onReceivedChatVoiceMessage(ChatVoiceMessage chatVoiceMessage);

        /**
         * 服务器延时回调
         *
         * @param costTime 延时时间
         */
        void onServiceValidateTime(long costTime);
    }

    /**
     * Notified once when local playback started by playOpusData finishes or is stopped.
     */
    public interface ChatAudioPlayListener {
        void onPlayAudioComplete();
    }
}
