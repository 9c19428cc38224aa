/*
 * Keeps the client's chat state (friends, strangers, recent conversations, chat rooms, chat
 * groups, chat sessions and IM accounts) in step with a server that talks in numbered command
 * vectors. The constructor attaches it as a connection listener, but server commands reach
 * onCommand only after start() registers the handled ids. onCommand switches on the integer at
 * position 0, updates the matching list or item, and calls notifyChanged on what changed. Outgoing
 * actions such as sendText, sendPhoto, addImSession and sendLogin go out through Core.send with
 * their own command ids. Command 600 stores the session key that isLoggedIn tests, logout and
 * resetState wipe stored and in-memory state, and onConnectionLost drops only the state that
 * depends on the connection.
 */
package com.jalvedex.base;

import android.content.Intent;

import com.jalvedex.ActivityHelper;
import com.jalvedex.Core;
import com.jalvedex.chat.CardRegistry;
import com.jalvedex.chat.ChatActivity;
import com.jalvedex.chat.ChatGroup;
import com.jalvedex.chat.ChatGroupList;
import com.jalvedex.chat.ChatItem;
import com.jalvedex.chat.ChatMember;
import com.jalvedex.chat.ChatMessage;
import com.jalvedex.chat.ChatRoom;
import com.jalvedex.chat.ChatRoomList;
import com.jalvedex.chat.ChatSession;
import com.jalvedex.chat.ChatSessionList;
import com.jalvedex.chat.ChatStorage;
import com.jalvedex.chat.ChatTarget;
import com.jalvedex.chat.ContactCard;
import com.jalvedex.chat.FriendList;
import com.jalvedex.chat.ImSession;
import com.jalvedex.chat.ImSessionList;
import com.jalvedex.chat.MessageStore;
import com.jalvedex.chat.StrangerList;
import com.jalvedex.data.LocalDataCleaner;
import com.jalvedex.social.internal.SocialService;
import com.jalvedex.social.internal.SocialSession;
import com.jalvedex.utils.AppConfig;
import com.jalvedex.utils.BaseModule;
import com.jalvedex.utils.CommandListener;
import com.jalvedex.utils.Dispatcher;
import com.jalvedex.utils.ListenerList;
import com.jalvedex.utils.Logger;
import com.jalvedex.utils.ReflectUtils;
import com.jalvedex.utils.LocalStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

public class ChatManager extends BaseModule implements
        CommandHandler, ConnectionListener, CommandListener {
    /**
     * Static card for the local user, created with user id -1 and returned by getSelfId. Command
     * 600 sets its status to 1 and a lost connection sets it to 0. Because it is static, every
     * ChatManager instance shares it.
     */
    public static final ContactCard selfCard = new ContactCard(-1, Core.getString("me"));

    /**
     * Starts at -1. incrementGeneration adds one and resetState sets it back to -1.
     */
    private int generation = -1;

    private CardRegistry appCards = new CardRegistry();
    /**
     * Cleared by resetState. removeCard takes cards out of it as well as out of friends or
     * strangers.
     */
    private CardRegistry allCards = new CardRegistry();
    /**
     * Main lookup for friend user ids in onCommand. updateFriends loads it from both JSON arrays,
     * so it holds app and non-app friends together.
     */
    private FriendList friends = new FriendList(); // 好友列表
    private StrangerList strangers = new StrangerList(); // 陌生人列表
    /**
     * Items added here include friend cards, ChatSessions and IM chats. openChat uses an item's
     * position here as the index of the active chat.
     */
    private MessageStore messages = new MessageStore(); // 全部最近消息
    private ChatRoomList chatRooms = new ChatRoomList(); // 聊天室列表
    private ChatGroupList chatGroups = new ChatGroupList(); // 群
    /**
     * Holds ChatSessions created on demand by command 37.
     */
    private ChatSessionList sessions = new ChatSessionList();
    /**
     * Each entry is one IM account, matched by type plus account or by the server-assigned id. The
     * list is saved under the "papayaim1" store key.
     */
    private ImSessionList imSessions = new ImSessionList(); // IM

    private String username;
    /**
     * Non-empty only after command 600. isLoggedIn treats it as the login flag, and resetState
     * nulls it.
     */
    private String sessionKey;

    /**
     * Loaded only from JSON array index 1 in updateFriends.
     */
    public FriendList appFriends = new FriendList(); // 应用好友列表
    /**
     * Loaded only from JSON array index 2 in updateFriends.
     */
    public FriendList otherFriends = new FriendList(); // 非应用好友

    /**
     * Ordered list built by rebuildCaches: messages, then each IM session, then groups, rooms and
     * friends.
     */
    private List caches = new ArrayList();
    /**
     * Command 37 checks the peer id against this set. The int is autoboxed to Integer, so entries
     * must be Integer values to match.
     */
    private HashSet knownIds = new HashSet(100);
    private HashSet flags = new HashSet(4);

    public HashMap cacheMap = new HashMap();

    private CardRegistry backupCards = new CardRegistry();

    /**
     * Command 7 appends the List found at cmd position 1, one entry per command. onCommand itself
     * does not read these entries.
     */
    private List pendingBatches = new ArrayList(); // 需要处理的服务器发回的数据

    /**
     * Callbacks told about session key changes through notifyListeners.
     */
    private ListenerList listeners = new ListenerList(4);

    /**
     * Attaches as a connection listener right away, so onConnectionLost can fire even before
     * start() has registered the command ids.
     */
    public ChatManager() {
        super();
        Core.connectionManager.addListener(this);
    }

    /**
     * Tells the connection manager which command ids to route to onCommand. Ids missing from this
     * array never reach the switch, even if a case exists for them.
     */
    private void registerCommands() {
        Core.connectionManager.registerHandler(this, new Integer[] { 0, 1, 2, 3, 5, 6, 7, 8, 11,
                13, 14, 15, 16, 17, 25, 26, 27, 28, 29,
                34, 37, 56, 57, 58, 59, 72, 80, 90, 91,
                92, 93, 200, 300, 303, 305, 306, 307,
                309, 310, 311, 312, 313, 314, 317, 600,
                601, 10001 });
    }

    /**
     * Clears the contact lists, recent messages and IM sessions, and nulls the session key so
     * isLoggedIn becomes false. chatRooms, chatGroups and sessions are left as they are.
     */
    private void resetState() {
        allCards.reset();
        friends.reset();

        appFriends.reset();
        otherFriends.reset();

        strangers.reset();
        messages.reset();

        imSessions.clear();
        // caches holds the IM session objects themselves, copied in by addAll. Without this
        // rebuild the cleared sessions would stay in caches.
        rebuildCaches();

        generation = -1;
        sessionKey = null;
        selfCard.setState(0);
    }

    /**
     * Deletes six LocalStore keys, including "papayaim1", which imSessions.saveTo writes.
     */
    private void clearLocalStores() {
        LocalStore.delete("papayacontact1");
        LocalStore.delete("papayaaccount1");
        LocalStore.delete("papayaim1");
        LocalStore.delete("papayafact");
        LocalStore.delete("papayacontactorder");
        LocalStore.delete("papayaregister");
    }

    /**
     * The listener count is read once before the loop and null entries are skipped. Listeners that
     * are also CommandListeners get the call posted through Dispatcher as a CallbackRunnable, so
     * it runs later. All other listeners are called directly, before this method returns.
     */
    private void notifyListeners(String prev, String current) {
        for (int i = 0, size = listeners.size(); i < size; i++) {
            Callback t = (Callback) listeners.get(i);
            if (t != null) {
                if (t instanceof CommandListener) {
                    Dispatcher.post(new CallbackRunnable(this, t, prev, current));
                } else {
                    t.onResult(prev, current);
                }
            }
        }
    }

    /**
     * Has no body. clearSession calls it before afterLogout.
     */
    private void beforeLogout() { }

    /**
     * Has no body. flushPending calls it only when hasPending returns true.
     */
    private void onFlush() { }

    /**
     * Does nothing for an unknown id. Otherwise the group is taken out of both the recent messages
     * and the group list, and both the store and the manager are notified. Commands 306, 307 and
     * 314 use this.
     */
    private void removeChatGroup(int chat_group_id) {
        ChatGroup old = chatGroups.findById(chat_group_id);
        if (old != null) {
            messages.removeItem(old);
            chatGroups.removeItem(old);
            messages.notifyChanged();
            notifyChanged();
        }
    }

    /**
     * Linear scan that returns the first session whose server-assigned id matches, or null. The id
     * is only assigned by command 5, so a session that has not had that reply is not found by its
     * real id.
     */
    public ImSession findImSession(int im_id) {
        for (int i = 0; i < imSessions.size(); i++) {
            ImSession f = (ImSession) imSessions.get(i);
            if (f.id == im_id) {
                return f;
            }
        }
        return null;
    }

    /**
     * Matches both the IM type and the account string, using ReflectUtils.equal. addImSession uses
     * it to skip duplicates, and command 5 uses it to find the session a login reply is for.
     */
    public ImSession findImSessionByAccount(int type, String accountId) {
        for (int i = 0; i < imSessions.size(); i++) {
            ImSession f = (ImSession) imSessions.get(i);
            if (f.type == type && ReflectUtils.equal(f.account, accountId)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Always returns false, so flushPending never calls onFlush.
     */
    private boolean hasPending() {
        return false;
    }

    /**
     * Must run before server commands are expected, because command routing starts only here.
     */
    public void start() {
        registerCommands();
        rebuildCaches();
    }

    /**
     * Does nothing if a session for the same type and account already exists. Otherwise it adds
     * the session, rebuilds caches to include it, sends command 4 with type, account and name, and
     * saves the list. For example, calling it twice with (type 1, "bob") sends command 4 only
     * once.
     */
    public void addImSession(int type, String id, String name) {
        if (findImSessionByAccount(type, id) == null) {
            ImSession session = new ImSession();
            session.type = type;
            session.account = id;
            session.name = name;

            imSessions.add(session);
            rebuildCaches();

            Core.send(4, type, id, name);
            // State 2 marks a login this client started. When command 5 reports a failure, it
            // shows the failure toast only while the session is still in this state.
            session.setLoginState(2);
            notifyChanged();

            imSessions.saveTo("papayaim1");
        }
    }

    /**
     * Null callbacks are ignored.
     */
    public void addListener(Callback t) {
        if (t != null) {
            listeners.add(t);
        }
    }

    /**
     * Chooses the command from the target's class. A friend card uses command 6 with -1 in place
     * of a session id. An IM chat uses command 6 with its IM session id and account. Rooms use 22,
     * chat sessions 32 and groups 308. The -1 matches the friend marker that command 11 reads.
     */
    public void sendText(ChatTarget target, String text) {
        if (target instanceof ContactCard) {
            Core.send(6, -1,
                    ((ContactCard) target).getUserId(),
                    text);
        } else if (target instanceof ChatMessage) {
            Core.send(6, ((ChatMessage) target).session.id,
                    ((ChatMessage) target).account, text);
        } else if (target instanceof ChatRoom) {
            Core.send(22, ((ChatRoom) target).id, text);
        } else if (target instanceof ChatSession) {
            Core.send(32, ((ChatSession) target).id, text);
        } else if (target instanceof ChatGroup) {
            Core.send(308, ((ChatGroup) target).id, text);
        } else {
            // Other targets send nothing and are only logged.
            Logger.error("Unknown card to send text: " + target);
        }
    }

    /**
     * Every branch sends command 7, marked -1 for a friend, the IM session id for an IM chat, or
     * -2 for a chat group, the same markers command 11 reads. Rooms and chat sessions match no
     * branch, so nothing is sent or logged for them.
     */
    public void sendPhoto(ChatTarget target, byte[] data, String text) {
        boolean sent = false;
        if (target instanceof ContactCard) {
            Core.send(7, -1,
                    ((ContactCard) target).getUserId(),
                    data, text);
            sent = true;
        } else if (target instanceof ChatMessage) {
            Core.send(7, ((ChatMessage) target).session.id,
                    ((ChatMessage) target).account, data, text);
            sent = true;
        } else if (target instanceof ChatGroup) {
            Core.send(7, -2,
                    ((ChatGroup) target).id,
                    data, text);
            sent = true;
        }
        // The local "sending" notice is added only when one of the branches actually sent the
        // photo.
        if (sent) {
            target.addSystemMessage(Core.getString("chat_msg_sending_photo"));
            target.notifyChanged();
        }
    }

    /**
     * Removes each of the session's chats from the recent messages and sets login state 1, the
     * same state used for a failed login. The session stays in imSessions and nothing is sent to
     * the server.
     */
    public void closeImSession(ImSession session) {
        for (ChatMessage m : session.getChats()) {
            messages.removeItem(m);
        }
        session.setLoginState(1);

        messages.notifyChanged();
        notifyChanged();
    }

    /**
     * Removes the card from allCards, then from friends if its user id is non-zero, otherwise
     * from strangers. A null card does nothing.
     */
    public void removeCard(ContactCard card) {
        if (card != null) {
            allCards.removeItem(card);
            if (card.getUserId() != 0) {
                friends.removeItem(card);
            } else {
                strangers.removeItem(card);
            }
        }
    }

    public void setUsername(String value) {
        this.username = value;
    }

    public void updateChatGroups(List list) {
        // Starts at index 1 because callers pass the whole command vector, whose index 0 is the
        // command id. Each entry is a list of eight fields: id, owner flag, creator id, name,
        // member count, max members, description and unread count. New ChatGroup objects are
        // always added. Command 300 resets the list before calling this and command 313 does not.
        for (int i = 1; i < list.size(); i++) {
            List item = (List) ReflectUtils.getItem(list, i);
            ChatGroup group = new ChatGroup();

            group.id = ReflectUtils.getInt(item, 0);
            // Owner is true only when the flag equals exactly 1.
            group.owner = (1 == ReflectUtils.getInt(item, 1));
            group.creatorId = ReflectUtils.getInt(item, 2);
            group.name = (String) ReflectUtils.getItem(item, 3);
            group.memberCount = ReflectUtils.getInt(item, 4);
            group.maxMembers = ReflectUtils.getInt(item, 5);
            group.description = (String) ReflectUtils.getItem(item, 6);
            group.unreadCount = ReflectUtils.getInt(item, 7);
            chatGroups.addItem(group);
        }
        chatGroups.notifyChanged();
        notifyChanged();
    }

    @Override
    public void onCommand(Vector cmd) {
        int id = ReflectUtils.getInt(cmd, 0);
        switch (id) {
            // These ids are accepted and ignored.
            case 0:
            case 1:
            case 2:
            case 17:
            case 57:
            case 200:
            case 601:
            case 10001:
                break;
            // Message from a friend: cmd[1] is the sender id, cmd[2] the text and cmd[3] an
            // optional time that defaults to 0. If cmd[1] is not an Integer, or the id is not a
            // friend, the message is dropped. The friend's card is added to messages so the
            // conversation shows in the recent list.
            case 3: {
                String text = (String) ReflectUtils.getItem(cmd, 2);
                ContactCard from = null;
                if (cmd.get(1) instanceof Integer) {
                    from = friends.findById(ReflectUtils.getIntOrDefault(cmd, 1, 0));
                }
                if (from != null) {
                    from.addMessage(text, from, ReflectUtils.getIntOrDefault(cmd, 3, 0));
                    messages.addItem(from);
                    messages.notifyChanged();
                    from.notifyChanged();
                }
                break;
            }
            // IM login reply: cmd[1] is the assigned id, cmd[2] the type and cmd[3] the account. A
            // reply with id 17 stores 17 and sets state 3. A reply with id 0 shows the failure
            // toast if state was 2, then sets state 1.
            case 5: {
                ImSession session = findImSessionByAccount(ReflectUtils.getInt(cmd, 2),
                        (String) ReflectUtils.getItem(cmd, 3));
                if (session != null) {
                    session.id = ReflectUtils.getInt(cmd, 1);
                    if (session.id > 0) {
                        session.setLoginState(3);
                    } else {
                        if (session.getLoginState() == 2) {
                            ActivityHelper.showToast(ReflectUtils.format(Core.getString("info_im_failed_login"), session.account));
                        }
                        session.setLoginState(1);
                    }
                    notifyChanged();
                }
                break;
            }
            // IM contact status: cmd[1] is the IM session id, cmd[2] the contact key, cmd[3] the
            // nickname and cmd[4] the status. Status text at cmd[5] is read only when the vector
            // has more than five entries.
            case 6: {
                ImSession session = findImSession(ReflectUtils.getInt(cmd, 1));
                if (session != null) {
                    ChatMessage message = session.getChat((String) cmd.get(2));
                    message.nickname = (String) ReflectUtils.getItem(cmd, 3);
                    message.setStatus(ReflectUtils.getInt(cmd, 4));
                    if (cmd.size() > 5) {
                        message.statusText = (String) ReflectUtils.getItem(cmd, 5);
                    }
                    message.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            case 7:
                // Only queued here.
                pendingBatches.add((List) cmd.get(1));
                break;
            // Incoming IM message with text at cmd[3]. The time passed is always 0.
            case 8: {
                ImSession session = findImSession(ReflectUtils.getInt(cmd, 1));
                if (session != null) {
                    ChatMessage message = session.getChat((String) cmd.get(2));
                    message.addMessage((String) cmd.get(3), message, 0);
                    message.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            case 11: {
                // -1: friend, -2: chat group, otherwise an IM session id
                int type = ReflectUtils.getInt(cmd, 1);
                ChatTarget target;
                if (type == -1) {
                    target = friends.findById(ReflectUtils.getInt(cmd, 2));
                } else if (type == -2) {
                    target = chatGroups.findById(ReflectUtils.getInt(cmd, 2));
                } else {
                    ImSession session = findImSession(type);
                    if (session != null) {
                        target = session.getChat((String) cmd.get(2));
                    } else {
                        target = null;
                    }
                }
                if (target != null) {
                    target.setText((String) cmd.get(3));
                    target.notifyChanged();
                }
                break;
            }
            // Marks each listed friend id online. Unknown ids are skipped. Each changed card is
            // removed and inserted again rather than edited in place.
            case 13:
                for (int i = 1; i < cmd.size(); i++) {
                    ContactCard target = friends.findById(ReflectUtils.getInt(cmd, i));
                    if (target != null) {
                        target.setOnline(true);
                        this.friends.removeItem(target);
                        this.friends.insertItem(target);
                        target.notifyChanged();
                    }
                }
                this.friends.notifyChanged();
                notifyChanged();
                break;
            // Same as command 13 but marks the friends offline.
            case 14:
                for (int i = 1; i < cmd.size(); i++) {
                    ContactCard target = friends.findById(ReflectUtils.getInt(cmd, i));
                    if (target != null) {
                        target.setOnline(false);
                        this.friends.removeItem(target);
                        this.friends.insertItem(target);
                        target.notifyChanged();
                    }
                }
                this.friends.notifyChanged();
                notifyChanged();
                break;
            // Friend status text comes from cmd[3]; cmd[2] is not read. The time is set to the
            // current time in seconds.
            case 15: {
                ContactCard card = friends.findById(ReflectUtils.getInt(cmd, 1));
                if (card != null) {
                    card.setText((String) cmd.get(3));
                    card.setTime(System.currentTimeMillis() / 1000);
                    friends.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // cmd[1] is a flat list in groups of four: friend id, an unread field, status text and
            // age in seconds. For example, at 1000000 seconds with age 60 the time becomes 999940.
            // The change notifications fire once per group, inside the loop.
            case 16: {
                List list = (List) ReflectUtils.getItem(cmd, 1);
                for (int i = 0; i < list.size(); i += 4) {
                    ContactCard card = friends.findById(ReflectUtils.getInt(list, i));
                    if (card != null) {
                        card.setText((String) list.get(i + 2));
                        card.setTime(System.currentTimeMillis() / 1000 - ReflectUtils.getInt(list, i + 3));
                    }
                    friends.notifyChanged();
                    notifyChanged();
                }
                friends.notifyChanged();
                break;
            }
            // Room member change: msg is [action, user id, unread field, name, level, admin flag].
            // "login" adds a member, marked as a friend if the user is in friends. "logout"
            // removes the member.
            case 25: {
                ChatRoom room = chatRooms.findById(ReflectUtils.getInt(cmd, 1));
                if (room != null) {
                    List msg = (List) ReflectUtils.getItem(cmd, 2);
                    String action = (String) ReflectUtils.getItem(msg, 0);
                    int user_id = ReflectUtils.getInt(msg, 1);
                    String user_name = (String) ReflectUtils.getItem(msg, 3);
                    if ("login".equals(action)) {
                        ChatMember member = new ChatMember();
                        member.userId = user_id;
                        member.level = ReflectUtils.getInt(msg, 4);
                        member.name = user_name;
                        member.friend = friends.hasUser(user_id);
                        member.admin = ReflectUtils.getInt(msg, 5) > 0;
                        room.addMember(member);
                        room.addSystemMessage(ReflectUtils.format(Core.getString("chat_msg_sys_enter"), user_name));
                    } else if ("logout".equals(action)) {
                        room.removeMember(user_id);
                        room.addSystemMessage(ReflectUtils.format(Core.getString("chat_msg_sys_left"), user_name));
                    } else {
                        Logger.error("unknown chatroom action: %s", action);
                    }
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Room message. A negative target id means cmd[3] is a system notice. Otherwise the
            // sender is looked up among the room's members. If not found, a temporary ChatMember
            // is built from cmd[3] and is not added to the room. The text is at cmd[4] and the
            // time at cmd[5], defaulting to 0.
            case 26: {
                int chatroom_id = ReflectUtils.getInt(cmd, 1);
                int target_id = ReflectUtils.getInt(cmd, 2);
                ChatRoom room = chatRooms.findById(chatroom_id);
                if (room != null) {
                    if (target_id < 0) {
                        room.addSystemMessage((String) ReflectUtils.getItem(cmd, 3));
                    } else {
                        ChatMember member = room.findMember(target_id);
                        if (member == null) {
                            member = new ChatMember();
                            member.userId = target_id;
                            member.name = (String) ReflectUtils.getItem(cmd, 3);
                        }
                        room.addMessage((String) ReflectUtils.getItem(cmd, 4), member,
                                ReflectUtils.getIntOrDefault(cmd, 5, 0));
                    }
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Join result: the member list is emptied and rebuilt from cmd[2]. Each entry is [user
            // id, unread field, name, unread field, level, admin flag], so the name sits at index
            // 2 here and at index 3 in command 25.
            case 27: {
                ChatRoom room = chatRooms.findById(ReflectUtils.getInt(cmd, 1));
                if (room != null) {
                    room.members.reset();
                    room.setStatus(1);
                    List members = (List) ReflectUtils.getItem(cmd, 2);
                    for (int index = 0; index < members.size(); index++) {
                        List member_info = (List) members.get(index);
                        ChatMember member = new ChatMember();
                        member.userId = ReflectUtils.getInt(member_info, 0);
                        member.level = ReflectUtils.getInt(member_info, 4);
                        member.friend = friends.hasUser(member.userId);
                        member.name = (String) ReflectUtils.getItem(member_info, 2);
                        member.admin = (ReflectUtils.getInt(member_info, 5) > 0);
                        room.addMember(member);
                    }
                    room.addSystemMessage(Core.getString("chat_msg_sys_you_joined") + room.name);
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Commands 28, 29 and 72 set statuses 2, 1 and 3 on the listed friend ids.
            case 28:
                for (int i = 1; i < cmd.size(); i++) {
                    ContactCard target = this.friends.findById(ReflectUtils.toInt(cmd.get(i)));
                    if (target != null) {
                        target.setStatus(2);
                    }
                }
                notifyChanged();
                break;
            case 29:
                for (int i = 1; i < cmd.size(); i++) {
                    ContactCard target = this.friends.findById(ReflectUtils.toInt(cmd.get(i)));
                    if (target != null) {
                        target.setStatus(1);
                    }
                }
                notifyChanged();
                break;
            // Clears all room members and posts the notice at cmd[3].
            case 34: {
                ChatRoom room = chatRooms.findById(ReflectUtils.getInt(cmd, 1));
                if (room != null) {
                    room.clearMembers();
                    room.addSystemMessage((String) ReflectUtils.getItem(cmd, 3));
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Chat session message: cmd[1] is the session id, cmd[2] the peer id, cmd[3] the
            // session name and cmd[4] [sender id, text].
            case 37: {
                int session_id = ReflectUtils.getInt(cmd, 1);
                int peer_id = ReflectUtils.getInt(cmd, 2);
                String session_name = (String) ReflectUtils.getItem(cmd, 3);
                List msg = (List) ReflectUtils.getItem(cmd, 4);
                // A peer not in knownIds gets command 62 with the session id in reply, and no
                // session is created.
                if (!knownIds.contains(peer_id)) {
                    Core.send(62, session_id);
                    // Leaves the whole case, so nothing below runs for an unknown peer.
                    break;
                }
                ChatSession session = sessions.findById(session_id);
                // A new session is added to both the recent messages and the session list.
                if (session == null) {
                    session = new ChatSession();
                    session.id = session_id;
                    session.peerId = peer_id;
                    session.name = session_name;
                    messages.addItem(session);
                    sessions.addItem(session);
                    messages.notifyChanged();
                    notifyChanged();
                }
                if (session != null) {
                    int sender_id = ReflectUtils.getInt(msg, 0);
                    String text = (String) ReflectUtils.getItem(msg, 1);
                    // Sender -1 adds a normal message with its time from cmd[5]. Any other sender
                    // id adds the text as a system message.
                    if (sender_id == -1) {
                        session.addMessage(text, session, ReflectUtils.getInt(cmd, 5));
                    } else {
                        session.addSystemMessage(text);
                    }
                    session.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Kick result: cmd[1] is [room id, name, result code] and cmd[3] is the kicked user
            // id. A code above 0 removes the member. Otherwise a failure notice is added.
            case 56: {
                List room_info = (List) ReflectUtils.getItem(cmd, 1);
                int id1 = ReflectUtils.getInt(room_info, 0);
                String name1 = (String) ReflectUtils.getItem(room_info, 1);
                int code4 = ReflectUtils.getInt(room_info, 2);
                int kicked_id = ReflectUtils.getInt(cmd, 3);
                ChatRoom room = chatRooms.findById(id1);
                if (room != null) {
                    if (code4 > 0) {
                        room.removeMember(kicked_id);
                        room.addSystemMessage(name1 + Core.getString("base_kickout"));
                    } else {
                        room.addSystemMessage(Core.getString("chat_msg_sys_fail_kick") + name1);
                    }
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Posts the system text at cmd[2] into a friend's chat.
            case 58: {
                ContactCard card = this.friends.findById(ReflectUtils.toInt(cmd.get(1)));
                if (card != null) {
                    card.addSystemMessage((String) cmd.get(2));
                    card.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // The local user left the room: the member list is cleared and a notice is added.
            case 59: {
                int id1 = ReflectUtils.getInt(cmd, 1);
                ChatRoom room = chatRooms.findById(id1);
                if (room != null) {
                    room.clearMembers();
                    room.addSystemMessage(Core.getString("base_meout"));
                    room.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            case 72:
                for (int i = 1; i < cmd.size(); i++) {
                    ContactCard target = this.friends.findById(ReflectUtils.toInt(cmd.get(i)));
                    if (target != null) {
                        target.setStatus(3);
                    }
                }
                notifyChanged();
                break;
            // cmd[1] is a flat list of triples (user id, name, value), each passed to
            // friends.updateUser.
            case 80: {
                List list = (List) cmd.get(1);
                for (int i = 0; i < list.size(); i = i + 3) {
                    this.friends.updateUser(ReflectUtils.toInt(list.get(i)), (String) list.get(i + 1),
                            ReflectUtils.toInt(list.get(i + 2)));
                }
                notifyChanged();
                break;
            }
            // Replaces the room list. Each entry has seven fields: id, name, user count, max
            // users, level, locked flag (set when above 0) and topic.
            case 90: {
                chatRooms.reset();
                List list = (List) cmd.get(1);
                for (int i = 0; i < list.size(); i++) {
                    List chatroomInfo = (List) ReflectUtils.getItem(list, i);
                    ChatRoom room = new ChatRoom();
                    room.id = ReflectUtils.getInt(chatroomInfo, 0);
                    room.name = (String) ReflectUtils.getItem(chatroomInfo, 1);
                    room.userCount = ReflectUtils.getInt(chatroomInfo, 2);
                    room.maxUsers = ReflectUtils.getInt(chatroomInfo, 3);
                    room.level = ReflectUtils.getInt(chatroomInfo, 4);
                    room.locked = (ReflectUtils.getInt(chatroomInfo, 5) > 0);
                    room.topic = (String) ReflectUtils.getItem(chatroomInfo, 6);
                    chatRooms.addItem(room);
                }
                notifyChanged();
                break;
            }
            case 91:
                // pairs of (room id, user count) at odd positions
                for (int i = 0; i < cmd.size(); i++) {
                    if (i % 2 == 1) {
                        ChatRoom room = chatRooms.findById(ReflectUtils.getInt(cmd, i));
                        if (room != null) {
                            room.userCount = ReflectUtils.getInt(cmd, i + 1);
                            room.notifyChanged();
                        }
                    }
                }
                notifyChanged();
                break;
            case 92:
                // pairs of (room id, topic) at odd positions
                for (int i = 1; i < cmd.size(); i++) {
                    if (i % 2 == 1) {
                        int room_id = ReflectUtils.getInt(cmd, i);
                        String topic = (String) ReflectUtils.getItem(cmd, i + 1);
                        ChatRoom room = chatRooms.findById(room_id);
                        if (room != null) {
                            room.topic = topic;
                            room.notifyChanged();
                        }
                    }
                }
                break;
            case 93:
                // Stores cmd[1] and cmd[2] into the fields declared at the end of the class.
                connState = ReflectUtils.getInt(cmd, 1);
                serverName = ReflectUtils.asString(ReflectUtils.getItem(cmd, 2));
                break;
            case 300:
                // Full group list: the list is cleared, then refilled from the rest of the same
                // vector.
                chatGroups.reset();
                Logger.debug("type s %s", cmd);
                updateChatGroups((List) cmd);
                break;
            case 303:
                // A non-zero result at cmd[2] shows cmd[3] as a toast, or a default text when
                // cmd[3] is null.
                if (ReflectUtils.getInt(cmd, 2) != 0) {
                    String status = (String) ReflectUtils.getItem(cmd, 3);
                    ActivityHelper.showToast(status == null ? Core.getString("alert_chatgroup_failed_leave") : status);
                }
                break;
            case 306:
                removeChatGroup(ReflectUtils.getInt(cmd, 1));
                break;
            case 307:
                removeChatGroup(ReflectUtils.getInt(cmd, 1));
                break;
            // Group messages: from cmd[2] on, each entry is [member id, name, text, time]. The
            // sender item from getMember is set to status 1 before the message is added.
            case 309: {
                ChatGroup group = chatGroups.findById(ReflectUtils.getInt(cmd, 1));
                if (group != null) {
                    for (int i = 2; i < cmd.size(); i++) {
                        List msg = (List) ReflectUtils.getItem(cmd, i);
                        ChatItem item = group.getMember(ReflectUtils.getInt(msg, 0), (String) msg.get(1));
                        item.setStatus(1);

                        group.addMessage((String) ReflectUtils.getItem(msg, 2), item, ReflectUtils.getInt(msg, 3));
                    }
                    group.notifyChanged();
                    notifyChanged();
                }
                break;
            }
            // Updates each listed group in place, or creates and adds it if missing, using the
            // same eight-field layout as updateChatGroups.
            case 312:
                for (int i = 1; i < cmd.size(); i++) {
                    List group_info = (List) ReflectUtils.getItem(cmd, i);
                    ChatGroup group = chatGroups.findById(ReflectUtils.getInt(group_info, 0));
                    if (group == null) {
                        group = new ChatGroup();
                        group.id = ReflectUtils.getInt(group_info, 0);
                        chatGroups.addItem(group);
                    }
                    group.owner = (1 == ReflectUtils.getInt(group_info, 1));
                    group.creatorId = ReflectUtils.getInt(group_info, 2);
                    group.name = (String) ReflectUtils.getItem(group_info, 3);
                    group.memberCount = ReflectUtils.getInt(group_info, 4);
                    group.maxMembers = ReflectUtils.getInt(group_info, 5);
                    group.description = (String) ReflectUtils.getItem(group_info, 6);
                    group.unreadCount = ReflectUtils.getInt(group_info, 7);
                    group.notifyChanged();
                }
                notifyChanged();
                break;
            case 313:
                // Unlike command 300, the existing groups are kept and the entries are appended.
                updateChatGroups((List) cmd);
                break;
            case 314:
                removeChatGroup(ReflectUtils.getInt(cmd, 1));
                break;
            // Group system notice from cmd[2]. Only the group is notified.
            case 317: {
                ChatGroup group = chatGroups.findById(ReflectUtils.getInt(cmd, 1));
                if (group != null) {
                    group.addSystemMessage((String) cmd.get(2));
                    group.notifyChanged();
                }
                break;
            }
            case 600: {
                // Login success. Listeners get the old and new key before the other updates run.
                String old = this.sessionKey;
                this.sessionKey = (String) ReflectUtils.getItem(cmd, 1);
                notifyListeners(old, this.sessionKey);
                selfCard.setStatus(1);
                selfCard.notifyChanged();
                // The local user's card is removed and inserted again in friends after its status
                // changes.
                ContactCard card = friends.findById(selfCard.getUserId());
                if (card != null) {
                    friends.removeItem(card);
                    this.friends.insertItem(card);
                }
                // Asks for the chat group list, which returns as command 300, then sends 82. The
                // dialog closed here is the one sendLogin shows.
                Core.send(300);
                Core.send(82);
                ActivityHelper.dismissDialog(5);
                break;
            }
            default:
                Logger.error("Unknown cmd: " + id);
                break;
        }
    }

    public void updateFriends(JSONArray friends_json) {
        // friends is loaded from array 1 and then from array 2. appFriends gets only array 1 and
        // otherFriends only array 2.
        friends.reset();
        appFriends.reset();
        otherFriends.reset();

        friends.load(friends_json.optJSONArray(1), 0);
        appFriends.load(friends_json.optJSONArray(1), 0);
        friends.load(friends_json.optJSONArray(2), 0);
        otherFriends.load(friends_json.optJSONArray(2), 0);
        if (Logger.debugEnabled) {
            Logger.debug("friends updated: friend %d, app_friend %d, nonapp_friend %d",
                    friends.count(), appFriends.count(), otherFriends.count());
        }
        friends.notifyChanged();
        notifyChanged();
    }

    /**
     * Must be called again whenever imSessions gains or loses entries, because their elements are
     * copied in individually.
     */
    public void rebuildCaches() {
        caches.clear();
        caches.add(messages);
        caches.addAll(imSessions);
        caches.add(chatGroups);
        caches.add(chatRooms);
        caches.add(friends);
    }

    /**
     * Does nothing for an unknown friend id. Otherwise the friend is put into messages first, so
     * positionOf can give the index passed to ChatActivity as "active".
     */
    public void openChat(int friendId) {
        ContactCard friend = friends.findById(friendId);
        if (friend != null) {
            messages.addItem(friend);
            ActivityHelper.startActivity(new Intent(Core.getContext(), ChatActivity.class)
                    .putExtra("active", messages.positionOf(friend)));
        }
    }

    public void removeListener(Callback listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs the logout hooks only when logged in, then detaches from the connection manager if one
     * still exists.
     */
    public void shutdown() {
        if (isLoggedIn()) {
            clearSession();
        }
        if (Core.connectionManager != null) {
            Core.connectionManager.removeListener(this);
        }
    }

    public String getUsername() {
        return username;
    }

    public FriendList getFriends() {
        return friends;
    }

    public StrangerList getStrangers() {
        return strangers;
    }

    public MessageStore getMessages() {
        return messages;
    }

    public ChatRoomList getChatRooms() {
        return chatRooms;
    }

    public ChatGroupList getChatGroups() {
        return chatGroups;
    }

    public ImSessionList getImSessions() {
        return imSessions;
    }

    public ChatSessionList getChatSessions() {
        return sessions;
    }

    public List getCaches() {
        return caches;
    }

    public HashSet getKnownIds() {
        return knownIds;
    }

    public HashSet getFlags() {
        return flags;
    }

    public boolean isLoggedIn() {
        // True once command 600 has stored a non-empty key, and false again after resetState.
        return !ReflectUtils.isEmpty(sessionKey);
    }

    @Override
    public void onConnectionEstablished() { }

    @Override
    public void onConnectionLost() {
        messages.reset();
        for (int i = 0; i < imSessions.size(); i++) {
            ((ImSession) imSessions.get(i)).setLoginState(1);
        }
        selfCard.setStatus(0);
        chatGroups.reset();
        chatRooms.setState(0);
        friends.setState(0);
        ChatStorage.reset();

        messages.notifyChanged();
        selfCard.notifyChanged();
        notifyChanged();
    }

    public int getSelfId() {
        return selfCard.getUserId();
    }

    public void sendLogin() {
        // Sends nothing unless the connection is up and the social session is ready. The dialog
        // shown here is dismissed by command 600.
        if (Core.connectionManager.isConnected() && SocialSession.getInstance().isReady()) {
            if (!Core.connectionManager.isSessionActive()) {
                ActivityHelper.showDialog(5);
            }
            SocialService ss = SocialService.getInstance();
            Core.send(600,
                    9, 144, AppConfig.clientVersion, ss.getClientKey(), 0, com.jalvedex.base.AppConfig.packageName, 0,
                    com.jalvedex.base.AppConfig.language, getSelfId(), SocialSession.getInstance().getToken());
        }
    }

    /**
     * Clears local data, stores and in-memory state whether or not the user was logged in. Only
     * the log line depends on the login state.
     */
    public void logout() {
        if (isLoggedIn()) {
            Logger.info("Logging out papaya!");
        }
        LocalDataCleaner.clearAll();
        clearLocalStores();
        resetState();
    }

    public void incrementGeneration() {
        this.generation++;
    }

    /**
     * Synchronized on this manager. It runs onFlush only when hasPending reports work.
     */
    public synchronized void flushPending() {
        if (hasPending()) {
            onFlush();
        }
    }

    public void afterLogout() { }

    public void clearSession() {
        // Runs only when logged in: the two hooks are called, then the IM sessions are saved. The
        // session key itself is not cleared here.
        if (isLoggedIn()) {
            beforeLogout();
            afterLogout();
            imSessions.saveTo("papayaim1");
        }
    }

    /**
     * Written by command 93.
     */
    private int connState;
    private String serverName;
}
