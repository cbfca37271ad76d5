/*
 * Defines two callback types extending ServiceHelper.IReceiverResult: one reports a send outcome
 * together with a message id, the other delivers a list of chat message entities.
 */
package lorlador.mobile.dani.receiver;

import lorlador.mobile.dani.database.message.ChatMessageEntity;
import lorlador.mobile.dani.helper.ServiceHelper;

import java.util.List;

public class ReceiverResult {

    public static abstract class ReceiverSendGroupChatMessage extends ServiceHelper.IReceiverResult {
        public abstract void onResponse(boolean result, int messageId);
    }

    public static abstract class ReceiverChatMessages extends ServiceHelper.IReceiverResult {
        public abstract void onReceiveList(List<ChatMessageEntity> messageEntities);
    }
}
