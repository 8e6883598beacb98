package unnamed;

import com.sdk.mediacodec.AudioCodec;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

// Streaming client built on top of ServerClient
public class FrameStreamer extends ServerClient {
    final int bufferSize = 2048;

    int packetHeaderSize = PacketHeader.size();
    int subHeaderSize = SubHeader.size();
    int infoHeaderSize = PacketInfo.size();
    int frameHeaderSize = FrameHeader2.size();

    private int pendingCount = 0;
    private int lastTimestamp = 0;
    int frameIndex = 0;

    boolean audioCodecActive = false;
    AudioCodec audioCodec = null;

    private String username = "";
    private String password = "";
    private int frameType = 0;

    public int[] channelStates = null;

    boolean active = true;
    byte[] inputBuffer = new byte[bufferSize];
    int channelMask = 0;
    boolean ready = true;
    /** The family the device reported at login (StreamStatus.typeCode), 0 before it did. */
    private int reportedType = 0;

    public FrameStreamer(DeviceConnection conn, String user, String pass) {
        connection = conn;
        username = user;
        password = pass;
    }

    @Override
    public void start() {
        login(username, password);
    }

    @Override
    public boolean parseBuffer(DataBuffer buffer) {
        if (limit == position) {
            return false;
        }

        if (position < limit) {
            if (!headerDone && limit < 64) {
                return false;
            }

            if (!headerDone && limit >= 64) {
                position += 64;
                headerDone = true;
                start();
                return true;
            }

            if (limit - position < packetHeaderSize) {
                //未读到包数据，跳过
                return false;
            }

            PacketHeader header;
            try {
                header = PacketHeader.parse(data, position);
            } catch (IOException e) {
                return false;
            }

            if (header.length == -1) {
                SubHeader subHeader;
                try {
                    subHeader = SubHeader.parse(data, position + packetHeaderSize);
                } catch (IOException e) {
                    return false;
                }

                int payloadSize = subHeader.length;
                if (limit - position < packetHeaderSize + subHeaderSize + payloadSize) {
                    return false;
                }

                if (subHeader.index == 1) {
                    frameType = subHeader.channel;
                    assemblyPos = 0;

                    if (assembly.length < subHeader.total) {
                        assembly = new byte[subHeader.total];
                        frameBuffer = new byte[subHeader.total];
                    }
                }

                if (payloadSize >= 0 && assemblyPos + payloadSize <= assembly.length) {
                    System.arraycopy(data, position + packetHeaderSize + subHeaderSize, assembly, assemblyPos, payloadSize);
                    assemblyPos += payloadSize;
                    position += packetHeaderSize + subHeaderSize + payloadSize;
                    if (subHeader.index == subHeader.channel) {
                        PacketInfo packetInfo;
                        try {
                            packetInfo = PacketInfo.parse(assembly, 0);
                            assemblyPos = 0;
                            handleFrame(0, packetInfo.length, 0, true);
                        } catch (IOException e) {
                            return false;
                        }
                    }
                }

                return false;
            }

            if (header.length < 0) {
                return false;
            }

            if (limit - position < packetHeaderSize + header.length) {
                return false;
            }

            parsePacket();
            position += packetHeaderSize + header.length;
            return true;
        }

        return true;
    }

    void parsePacket() {
        int dataOffset;
        PacketInfo packetInfo;

        try {
            packetInfo = PacketInfo.parse(data, position + packetHeaderSize);
        } catch (IOException e) {
            return;
        }

        if (packetInfo.length == 0) {
            return;
        }

        if (limit - position >= packetInfo.length + infoHeaderSize) {
            dataOffset = packetHeaderSize;
            int payloadLength = packetInfo.length;

            switch (packetInfo.type) {
                case 10485761:
                  handleFrame(dataOffset, payloadLength, 0, false);
                  break;
                default:
                  handleCommand(dataOffset, false);
                  break;
            }
        }
    }

    void handleFrame(int offset, int length, int extra, boolean fromAssembly) {
        FrameHeader2 header = null;
        FrameHeader frameHeader;
        PacketHeader2 packetHeader2 = null;

        try {
            if (!fromAssembly) {
                header = FrameHeader2.parse(data, position + offset + infoHeaderSize);
            } else {
                header = FrameHeader2.parse(assembly, infoHeaderSize);
            }
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        if (header == null) {
            return;
        }

        switch (header.type) {
            case 1:
                frameLength = header.length;
                frameFlags = header.flags;

                if (!fromAssembly) {
                    if (!fitsCopy(data, position + offset + infoHeaderSize + frameHeaderSize, frameBuffer, frameBufferPos, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(data, position + offset + infoHeaderSize + frameHeaderSize, frameBuffer, frameBufferPos, length - frameHeaderSize);
                } else {
                    if (!fitsCopy(assembly, infoHeaderSize + frameHeaderSize, frameBuffer, frameBufferPos, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(assembly, infoHeaderSize + frameHeaderSize, frameBuffer, frameBufferPos, length - frameHeaderSize);
                }

                deliverFrame(header.channel + 1, frameBuffer, header.dataLength, header.timestamp, header.keyFrame == 1, header.length, header.flags, header.sequence, this, header.param1, header.param2);
                break;
            case 2:
                if (!isValidChannel(header.channel)) {
                    break;
                }
                if (!fromAssembly) {
                    if (!fitsCopy(data, position + offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(data, position + offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize);
                } else {
                    if (!fitsCopy(assembly, offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(assembly, offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize);
                }

                if (audioCodecActive) {
                    codecLock.lock();
                    if (audioCodec != null && decodeEnabled) {
                        byte[] decoded = audioCodec.a(rawBuffer, length - frameHeaderSize, 0);
                        int decodedLength = audioCodec.a();

                        if (channelStates[header.channel] == 0) {
                            sendPayload(decoded, decodedLength, true);
                        } else if (frameListener != null) {
                            frameListener.onVideoData(header.channel + 1, decoded, decodedLength, header.timestamp, header.sequence);
                        }
                    }
                    codecLock.unlock();
                } else if (channelStates[header.channel] == 0) {
                    sendPayload(rawBuffer, length - frameHeaderSize, true);
                } else if (frameListener != null) {
                    frameListener.onVideoData(header.channel + 1, rawBuffer, length - frameHeaderSize, header.timestamp, header.sequence);
                }
                break;
            case 3:
                frameHeader = new FrameHeader();
                try {
                    if (!fromAssembly) {
                        frameHeader = FrameHeader.parse(data, position + offset + infoHeaderSize + frameHeaderSize);
                    } else {
                        frameHeader = FrameHeader.parse(assembly, offset + infoHeaderSize + frameHeaderSize);
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                frameLength = frameHeader.length;
                frameFlags = frameHeader.flags;

                if (frameListener != null) {
                    videoFormat = AppConfig.channelRegistry.videoFormatOf(frameHeader.sequence);
                    frameListener.onVideoSize(header.channel + 1, frameHeader.length, frameHeader.flags, this, videoFormat, header.param1, header.param2);
                }
                break;
            case 4:
                try {
                    if (!fromAssembly) {
                        packetHeader2 = PacketHeader2.parse(data, position + offset + infoHeaderSize + frameHeaderSize);
                    } else {
                        packetHeader2 = PacketHeader2.parse(assembly, offset + infoHeaderSize + frameHeaderSize);
                    }
                } catch (Exception exception) {
                }

                if (packetHeader2 != null) {
                    if (packetHeader2.timestamp == 4000) {
                        audioCodecActive = true;
                        codecLock.lock();
                        audioCodec = new AudioCodec(AudioCodec.c);
                        codecLock.unlock();
                    } else {
                        audioCodecActive = false;
                    }
                }

                if (!isValidChannel(header.channel)) {
                    break;
                }

                if (channelStates[header.channel] != 0) {
                    if (frameListener != null && packetHeader2 != null) {
                      frameListener.onChannelEvent(header.channel + 1, packetHeader2.code);
                  }
                } else {
                    setAudioState(audioCodecActive, true, 8000);
                }

                break;
            case 6:
                Logger.debug("----DVR3FRAME_INFO_EX FRAME_TYPE.FRAME_TYPE_TEXT---");
                if (frameListener != null) {
                    frameListener.onFileInfo(deviceId, header.channel, "", 0);
                }
                break;
            case 7:
                if (!fromAssembly) {
                    if (!fitsCopy(data, position + offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(data, position + offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize);
                } else {
                    if (!fitsCopy(assembly, offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize)) {
                        break;
                    }
                    System.arraycopy(assembly, offset + infoHeaderSize + frameHeaderSize, rawBuffer, 0, length - frameHeaderSize);
                }

                if (audioCodecActive) {
                    codecLock.lock();
                    if (audioCodec != null && audioEnabled) {
                        sendPayload(audioCodec.a(rawBuffer, length - frameHeaderSize, 0), audioCodec.a(), false);
                    }
                    codecLock.unlock();
                } else {
                    sendPayload(rawBuffer, length - frameHeaderSize, false);
                }
                break;
            case 8:
                try {
                    if (!fromAssembly) {
                        packetHeader2 = PacketHeader2.parse(data, position + offset + infoHeaderSize + frameHeaderSize);
                    } else {
                        packetHeader2 = PacketHeader2.parse(assembly, offset + infoHeaderSize + frameHeaderSize);
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                if (packetHeader2 != null) {
                    if (packetHeader2.timestamp == 4000) {
                        audioCodecActive = true;
                        audioCodec = new AudioCodec(AudioCodec.c);
                    } else {
                        audioCodecActive = false;
                    }
                }

                prepareDecoder();
                startRendering();
                streamOpened = true;

                if (frameListener != null) {
                    frameListener.onStreamStarted();
                }

                setAudioState(audioCodecActive, false, 8000);
                break;
        }
    }

    private boolean isValidChannel(int channel) {
        return channelStates != null && channel >= 0 && channel < channelStates.length;
    }

    private boolean fitsCopy(byte[] src, int srcPos, byte[] dest, int destPos, int count) {
        return src != null && dest != null && count >= 0 && srcPos >= 0 && destPos >= 0
                && srcPos <= src.length - count && destPos <= dest.length - count;
    }

    void handleCommand(int offset, boolean fromAssembly) {
        ChannelFlags flags = null;
        PacketInfo packetInfo = null;

        try {
            if (!fromAssembly) {
                packetInfo = PacketInfo.parse(data, position + offset);
            } else {
                packetInfo = PacketInfo.parse(assembly, offset);
            }
        } catch (IOException ioException) {
        }

        try {
            if (!fromAssembly) {
                flags = ChannelFlags.parse(data, position + offset + infoHeaderSize);
            } else {
                flags = ChannelFlags.parse(assembly, infoHeaderSize + offset);
            }
        } catch (IOException e) {
        }

        if (packetInfo == null) {
            return;
        }

        switch (packetInfo.type) {
            case 65537:
                handleVideoInfo(offset, fromAssembly);
                initDecoder();
                startPlayback();
                break;
            case 65538:
                int errorCode = ArrayUtils.readInt(data, position + offset + infoHeaderSize);
                FrameListener callbacks = frameListener;
                if (deviceListener != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.code = errorCode;
                    deviceInfo.deviceId = deviceId;
                    deviceListener.onDeviceEvent(this, deviceInfo, 1);
                }
                if (connection != null) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.code = errorCode;
                    deviceInfo.deviceId = deviceId;
                    connection.onDeviceStatus(this, deviceInfo, 1);
                }
                resetSession();
                break;
            case 9437185:
                int channelBit = 0;
                int channelValue = 0;
                if (flags != null) {
                    channelBit = 1 << flags.bit;
                    channelValue = flags.value;
                }
                if (channelValue == 1) {
                  setBitsA(getBitsA() | channelBit);
                } else {
                  setBitsA(getBitsA() & ~channelBit);
                }
                if (frameListener != null) {
                    frameListener.onChannelReady(this, 2);
                }
                break;
            case 9437186:
                channelBit = 0;
                channelValue = 0;
                if (flags != null) {
                    channelBit = 1 << flags.bit;
                    channelValue = flags.value;
                }
                if (channelValue == 1) {
                  setBitsB(getBitsB() | channelBit);
                } else {
                  setBitsB(getBitsB() & ~channelBit);
                }
                if (frameListener != null) {
                    frameListener.onChannelReady(this, 2);
                }
                break;
            case 9437187:
                channelBit = 0;
                channelValue = 0;
                if (flags != null) {
                    channelBit = 1 << flags.bit;
                    channelValue = flags.value;
                }
                if (channelValue == 1) {
                  setBitsC(getBitsC() | channelBit);
                } else {
                  setBitsC(getBitsC() & ~channelBit);
                }
                if (frameListener != null) {
                    frameListener.onChannelReady(this, 2);
                }
                break;
            case 9437188:
                channelBit = 0;
                int bit = 0;
                int value = 0;
                if (flags != null) {
                    bit = flags.bit;
                    value = flags.value;
                    channelBit = 1 << bit;
                }
                if ((value & 1) > 0) {
                  setBitsD1(getBitsD1() | channelBit);
                } else {
                  setBitsD1(getBitsD1() & ~channelBit);
                }
                int bitMask = 1 << bit;
                if ((value & 2) > 0) {
                  setBitsD2(getBitsD2() | bitMask);
                } else {
                  setBitsD2(getBitsD2() & ~bitMask);
                }
                if ((value & 4) > 0) {
                  setBitsD3(getBitsD3() | bitMask);
                } else {
                  setBitsD3(getBitsD3() & ~bitMask);
                }
                if ((value & 8) > 0) {
                  setBitsD4(getBitsD4() | bitMask);
                } else {
                  setBitsD4(getBitsD4() & ~bitMask);
                }
                if (frameListener != null) {
                    frameListener.onChannelReady(this, 2);
                }
                break;
            default:
                deliverReply(packetInfo.type, fromAssembly ? assembly : data, (fromAssembly ? 0 : position) + offset + infoHeaderSize, packetInfo.length);
                break;
        }
    }

    /**
     * Hands a reply's body on to the frameListener, as its type says: the binary config items
     * (16778245, 262146) and the video parameters (4152, 4160) as channel data, the playback's
     * replies as deliverPlaybackReply says, the other commands' XML replies as file data under
     * the command's id.
     */
    void deliverReply(int type, byte[] source, int start, int length) {
        if (start < 0 || length < 0 || start > source.length - length) {
            return;
        }
        if (deliverPlaybackReply(type, source, start, length)) {
            return;
        }
        if (type == PUSH_QUERY || type == PUSH_EDIT) {
            deliverPushReply(type, new String(source, start, length, java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        byte[] body = java.util.Arrays.copyOfRange(source, start, start + length);
        tellListeners(type, body, length);
        if (frameListener == null) {
            return;
        }
        if (type == 2049) {
            // Entering the settings: an int, 0 when the device lets this user configure it.
            frameListener.onPlayState(length >= 4 && ArrayUtils.readInt(body, 0) == 0);
        } else if (type == 16778245 || type == 262146 || type == 4152 || type == 4160) {
            frameListener.onChannelData(this, type, body, length);
        } else {
            frameListener.onFileData(deviceId, type, "", body, length);
        }
        // The reply of a save says whether it was taken: "success", or an error code.
        if (pendingSaves.remove(type)) {
            frameListener.onPause(new String(body, java.nio.charset.StandardCharsets.UTF_8).contains("<status>success</status>"));
        }
        deliverFaceReply(type, body);
    }

    /**
     * The face library's replies: its group list (4198) as onRecordResult, and the answer to an
     * added person (4199) as onText with 0 or the device's error code (-1 when it gives none); the
     * face search's: the faces found (4192, 4193) as onFaceSearchResult, the library's names
     * (4194) as onQueryResult, the people of a name (4195) as onFaceNameResult, a person's face
     * picture (4196) as onDescriptor with the listener its path was asked with, and a snapshot
     * (4197) to the QueryListener its token was asked with.
     */
    void deliverFaceReply(int type, byte[] body) {
        String xml = new String(body, java.nio.charset.StandardCharsets.UTF_8);
        org.w3c.dom.Element content = FaceSearchData.getContent(xml);
        if (type == 4198) {
            frameListener.onRecordResult(deviceId, 0, Callbacks.CodecOptionE.parseGroups(xml));
        } else if (type == 4199) {
            frameListener.onText(deviceId, faceError(xml));
        } else if (type == 4192 || type == 4193) {
            FaceData.SearchResult result = FaceData.SearchResult.parse(xml);
            frameListener.onFaceSearchResult(deviceId, faceError(xml), result == null ? new FaceData.SearchResult() : result);
        } else if (type == 4194) {
            frameListener.onQueryResult(deviceId, faceError(xml), Callbacks.CodecOptionG.parseNames(xml));
        } else if (type == 4195) {
            frameListener.onFaceNameResult(deviceId, faceError(xml), FaceSearchData.NameSearchResult.parse(xml));
        } else if (type == 4196) {
            ByteListener listener;
            synchronized (this.faceImageRequests) {
                listener = this.faceImageRequests.remove(FaceSearchData.getText(content, "path", ""));
            }
            FaceQueryData.Response picture = FaceQueryData.Response.parse(xml);
            if (listener != null && picture.imageData != null) {
                frameListener.onDescriptor(picture.imageData, listener);
            }
        } else if (type == 4197) {
            String token = FaceSearchData.getText(content, "userData", "");
            FaceQueryService.QueryListener listener;
            synchronized (this.faceQueries) {
                listener = this.faceQueries.remove(token);
            }
            if (listener != null) {
                listener.onQueryResult(faceError(xml), token, FaceQueryData.Response.parse(xml));
            }
        }
    }

    /** A face reply's result: 0 for success, else the device's error code (-1 when it gives none). */
    static int faceError(String xml) {
        org.w3c.dom.Element root = FaceSearchData.getRoot(xml);
        String error = FaceSearchData.getText(root, "errorCode");
        int code = "success".equals(FaceSearchData.getText(root, "status")) ? 0 : -1;
        return error != null && error.matches("\\d+") ? Integer.parseInt(error) : code;
    }

    void handleVideoInfo(int offset, boolean fromAssembly) {
        StreamStatus streamStatus;

        try {
            if (!fromAssembly) {
                streamStatus = StreamStatus.parse(data, position + offset + infoHeaderSize);
            } else {
                streamStatus = StreamStatus.parse(assembly, offset + infoHeaderSize);
            }

            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.kind = 5;
            deviceInfo.serverClient = this;
            deviceInfo.id = streamStatus.id;
            deviceInfo.online = true;
            deviceInfo.enabled = streamStatus.channelMask > 0L;
            deviceInfo.isRecording = streamStatus.recordState == 1;
            deviceInfo.channelCount = streamStatus.channelCount;
            deviceInfo.channelMask = (int) streamStatus.channelMask;
            deviceInfo.model = AppConfig.format("%X", new Object[]{Integer.valueOf(streamStatus.modelCode)});
            deviceInfo.serialNumber = Integer.toString(streamStatus.serialNumber);
            deviceInfo.version = streamStatus.version;
            deviceInfo.deviceName = deviceName;
            deviceInfo.serverAddress = deviceAddress;

            if (new String(streamStatus.aliasBytes, "UTF-8").indexOf("\u0000") > 0) {
                deviceInfo.alias = new String(streamStatus.aliasBytes, "UTF-8").split("\u0000")[0].trim();
            }

            deviceInfo.reportedType = AppConfig.decode(streamStatus.typeCode);
            reportedType = deviceInfo.reportedType;

            // The channel table exists before the device is announced online: a listener may
            // start its channels at once, from another thread.
            int channelCount = deviceInfo.channelCount;
            setBitsA(channelCount);
            channelStates = new int[channelCount];

            if (connection != null) {
                connection.onDeviceStatus(this, deviceInfo, 0);
            }

            if (deviceListener != null) {
                deviceListener.onDeviceEvent(this, deviceInfo, 0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean login(String user, String pass) {
        LoginRequest loginRequest = new LoginRequest();
        PacketInfo packetInfo = new PacketInfo();
        PacketHeader packetHeader = new PacketHeader();

        loginRequest.clientType = (AppConfig.clientMode == 0) ? 1 : 2;

        try {
            byte[] userBytes = user.getBytes("ISO-8859-1");
            for (int i = 0; i < user.length(); i++) {
                loginRequest.username[i] = userBytes[i];
            }
            loginRequest.username[user.length()] = 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        try {
            byte[] passBytes = pass.getBytes("ISO-8859-1");
            for (int i = 0; i < pass.length(); i++) {
                loginRequest.password[i] = passBytes[i];
            }
            loginRequest.password[pass.length()] = 0;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        loginRequest.protocol = 3;
        loginRequest.options[0] = 4;

        packetInfo.type = 257;
        packetInfo.length = LoginRequest.size();
        packetHeader.magic = 825307441;
        packetHeader.length = LoginRequest.size() + PacketInfo.size();

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return false;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return false;
        }

        byte[] requestData = new byte[0];
        try {
            requestData = loginRequest.encode();
        } catch (IOException e) {
            return false;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") +
                       new String(infoData, "ISO-8859-1") +
                       new String(requestData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        if (!send(outgoing)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean sendChannelRequest(int channel) {
        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();
        ControlCommand controlCommand = new ControlCommand();

        controlCommand.channelBit = 0L;
        controlCommand.enableMask = 0L;
        controlCommand.disableMask = 1 << channel - 1;
        controlCommand.flag = 0;

        packetInfo.type = 516;
        packetInfo.length = ControlCommand.size();
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return false;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return false;
        }

        byte[] commandData = new byte[0];
        try {
            commandData = controlCommand.encode();
        } catch (IOException e) {
            return false;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") +
                       new String(infoData, "ISO-8859-1") +
                       new String(commandData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        if (!send(outgoing)) {
            return false;
        }

        return true;
    }

    @Override
    public void setAudioEnabled(boolean enable, boolean sync, int delay) {
        if (!enable) {
            setActive(false);
            clearBuffers();
        }

        codecLock.lock();
        audioEnabled = enable;
        codecLock.unlock();

        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();

        packetInfo.type = enable ? 2817 : 2819;
        packetInfo.length = 0;
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") + new String(infoData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        send(outgoing);
    }

    @Override
    public void sendData(byte[] buffer, int length, boolean highPriority, int channel) {
        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();
        FrameHeader2 frameHeader = new FrameHeader2();

        packetInfo.type = 2818;
        packetInfo.length = frameHeaderSize + length;
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        frameHeader.type = 7;
        frameHeader.dataLength = length;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return;
        }

        byte[] frameData = new byte[0];
        try {
            frameData = frameHeader.encode();
        } catch (IOException e) {
            return;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") +
                       new String(infoData, "ISO-8859-1") +
                       new String(frameData, "ISO-8859-1") +
                       new String(buffer, 0, length, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        send(outgoing);
    }

    @Override
    public void sendChannelConfig(int command, int value, int channel, int option) {
        ChannelConfig2 channelConfig = new ChannelConfig2();

        if (command == 10) {
            command = 9;
        } else if (command == 9) {
            command = 10;
        }

        channelConfig.value = value;
        channelConfig.channel = channel - 1;
        channelConfig.mode = command;
        channelConfig.param = option;

        sendChannelConfig2(1794, channelConfig);
    }

    /** Sends a ChannelConfig2 as a packet of the given type. */
    private void sendChannelConfig2(int type, ChannelConfig2 channelConfig) {
        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();

        packetInfo.type = type;
        packetInfo.length = ChannelConfig2.size();
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return;
        }

        byte[] configData = new byte[0];
        try {
            configData = channelConfig.encode();
        } catch (IOException e) {
            return;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") +
                       new String(infoData, "ISO-8859-1") +
                       new String(configData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        send(outgoing);
    }

    /** Packet type 1796: a ChannelConfig2 with the colour as value and the flag as mode. */
    @Override
    public void setChannelColor(int channel, int color, int flag) {
        ChannelConfig2 channelConfig = new ChannelConfig2();

        channelConfig.value = color;
        channelConfig.channel = channel;
        channelConfig.mode = flag;
        channelConfig.param = 0;

        sendChannelConfig2(1796, channelConfig);
    }

    @Override
    public void setActiveChannel(int channel, boolean enable, boolean sync) {
        DeviceInfo deviceInfo = AppConfig.channelRegistry.findInfo(this);
        if (deviceInfo == null) {
            return;
        }

        if (deviceInfo.enabled) {
            codecLock.lock();
            decodeEnabled = enable;
            codecLock.unlock();

            if (decodeEnabled) {
                activeChannel = channel;
            } else {
                activeChannel = 0;
                setActive(true);
            }

            int state = channelStates[channel - 1];
            applyChannelState(channel, false, false, sync);
            channelStates[channel - 1] = state;
        }
    }

    @Override
    public void applyChannelState(int channel, boolean remove, boolean active, boolean sync) {
        channelStates[channel - 1] = 0;
        int bit = 1 << channel - 1;

        if (!active) {
            channelMask = channelMask | bit;
        } else {
            channelMask = channelMask & (~bit);
            if (activeChannel == channel) {
                activeChannel = 0;
                setActive(true);
            }
        }

        sendChannelControl(channelMask, ready, sync);

        if (ready && (videoSurface == null || videoDecoder == null)) {
            initDecoder();
        }
    }

    @Override
    public void applyChannelMask(long mask, boolean remove, boolean active, boolean sync) {
        for (int i = 0; i < channelStates.length; i++) {
            if ((mask >> i & 1L) == 1L) {
                channelStates[i] = 0;
            }
        }

        if (!active) {
            channelMask = (int)(mask | channelMask);
        } else {
            channelMask = (int)(~mask & channelMask);
        }

        sendChannelControl(channelMask, ready, sync);

        if (ready && (videoSurface == null || videoDecoder == null)) {
            initDecoder();
        }
    }

    public void sendChannelControl(int channelMask, boolean select, boolean sync) {
        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();
        ControlCommand controlCommand = new ControlCommand();

        if (select) {
            packetInfo.type = 513;
        } else {
            packetInfo.type = 514;
        }

        if (channelMask == 0) {
            packetInfo.type = 515;
            ready = true;
        } else {
            ready = false;
        }

        packetInfo.length = ControlCommand.size();
        controlCommand.channelBit = activeChannel == 0 ? 0 : 1 << activeChannel - 1;

        if (sync) {
            controlCommand.enableMask = channelMask;
            controlCommand.disableMask = 0L;
        } else {
            controlCommand.enableMask = 0L;
            controlCommand.disableMask = channelMask;
        }

        controlCommand.flag = 0;
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return;
        }

        byte[] infoData = new byte[0];
        try {
            infoData = packetInfo.encode();
        } catch (IOException e) {
            return;
        }

        byte[] commandData = new byte[0];
        try {
            commandData = controlCommand.encode();
        } catch (IOException e) {
            return;
        }

        String outgoing = "";
        try {
            outgoing = new String(headerData, "ISO-8859-1") +
                       new String(infoData, "ISO-8859-1") +
                       new String(commandData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        send(outgoing);
    }

    @Override
    public void sendHeartbeat() {
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.magic = 825307441;
        packetHeader.length = 0;

        byte[] headerData = new byte[0];
        try {
            headerData = packetHeader.encode();
        } catch (IOException e) {
            return;
        }

        String outgoing = null;
        try {
            outgoing = new String(headerData, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        send(outgoing);
    }

    @Override
    public void onConnectionResult(boolean success, int errorCode) {
        ready = true;
        resetSession();
        AppConfig.channelRegistry.updateStatus(deviceId, errorCode);

        if (deviceListener != null) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.deviceId = deviceId;

            if (errorCode == -2) {
                deviceListener.onDeviceEvent(this, deviceInfo, 12296);
            } else if (errorCode == -3) {
                deviceListener.onDeviceEvent(this, deviceInfo, 12297);
            } else {
                deviceListener.onDeviceEvent(this, deviceInfo, 3);
            }
        }
    }

    @Override
    public void setChannelState(int channel, boolean state) {
        // channels are 1-based
        if (channel <= channelStates.length && channel >= 1) {
            channelStates[channel - 1] = state ? 1 : 0;
        }
    }

    /** The family the device reported at login (DeviceInfo.reportedType), or 5 (DeviceInfo.kind) when it reported none. */
    @Override
    public int getDeviceType() {
        return reportedType != 0 ? reportedType : 5;
    }

    @Override
    public boolean isChannelConnected(int channel) {
        return channel >= 1 && (channelMask & (1 << channel - 1)) != 0;
    }

    /** A PacketHeader, a PacketInfo of the type and the body's length, and the body. */
    @Override
    protected boolean sendPacket(int type, byte[] body) {
        PacketHeader packetHeader = new PacketHeader();
        PacketInfo packetInfo = new PacketInfo();

        packetInfo.type = type;
        packetInfo.length = body.length;
        packetHeader.magic = 825307441;
        packetHeader.length = infoHeaderSize + packetInfo.length;

        try {
            return send(new String(packetHeader.encode(), "ISO-8859-1") +
                        new String(packetInfo.encode(), "ISO-8859-1") +
                        new String(body, "ISO-8859-1"));
        } catch (IOException e) {
            return false;
        }
    }
}
