/*
 * Declares storage operations for ChatMessageEntity: listing all or per user, bulk insert
 * returning ids, deletion, single-entity lookup and count per user.
 */
package lorlador.mobile.dani.database.message;

import java.util.List;

public interface MessageDao {

    List<ChatMessageEntity> getAll();

    List<ChatMessageEntity> getAll(int userId);

    void delete(ChatMessageEntity messageEntity);

    List<Long> insertAll(ChatMessageEntity... messageEntity);

    ChatMessageEntity getLastMessageId(int userId);

    int getCount(int userId);
}
