package com.rentevo.galaxyempire.google.network;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.device.BuyItemType;
import com.rentevo.galaxyempire.google.device.EnhanceType;
import com.rentevo.galaxyempire.google.device.MailFolder;
import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.net.request.AcceptAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.AlipayOrderRequest;
import com.rentevo.galaxyempire.google.net.request.AllianceApplicationsHandler;
import com.rentevo.galaxyempire.google.net.request.AllianceInfoTask;
import com.rentevo.galaxyempire.google.net.request.AllianceLeaveTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMailRequest;
import com.rentevo.galaxyempire.google.net.request.AllianceMemberRemoveTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMemberUpdateTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMembersListTask;
import com.rentevo.galaxyempire.google.net.request.AllianceSearchTask;
import com.rentevo.galaxyempire.google.net.request.AllianceUpdateTask;
import com.rentevo.galaxyempire.google.net.request.AlliancesListTask;
import com.rentevo.galaxyempire.google.net.request.AmazonOrderTask;
import com.rentevo.galaxyempire.google.net.request.BuildingEventCancelTask;
import com.rentevo.galaxyempire.google.net.request.BuildingEventRequest;
import com.rentevo.galaxyempire.google.net.request.BuildingSpeedupRequest;
import com.rentevo.galaxyempire.google.net.request.BuildingSpeedupRequest2;
import com.rentevo.galaxyempire.google.net.request.BuyGemsTask;
import com.rentevo.galaxyempire.google.net.request.CancelAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.CancelFleetEventRequest;
import com.rentevo.galaxyempire.google.net.request.CancelResearchRequest;
import com.rentevo.galaxyempire.google.net.request.CardOrderRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePasswordRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePercentRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePlanetNameRequest;
import com.rentevo.galaxyempire.google.net.request.ChatMessagesRequest;
import com.rentevo.galaxyempire.google.net.request.CreateAllianceTask;
import com.rentevo.galaxyempire.google.net.request.DeleteAllianceTask;
import com.rentevo.galaxyempire.google.net.request.DeleteMessageRequest;
import com.rentevo.galaxyempire.google.net.request.DeletePlanetRequest;
import com.rentevo.galaxyempire.google.net.request.DeleteSessionRequest;
import com.rentevo.galaxyempire.google.net.request.DeviceRegisterRequest;
import com.rentevo.galaxyempire.google.net.request.EmailBindStatusRequest;
import com.rentevo.galaxyempire.google.net.request.FetchMailsRequest;
import com.rentevo.galaxyempire.google.net.request.FetchPlanetRequest;
import com.rentevo.galaxyempire.google.net.request.FetchQuestEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetBuildingEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetHangingEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetLoader;
import com.rentevo.galaxyempire.google.net.request.FleetSpeedupRequest;
import com.rentevo.galaxyempire.google.net.request.GalaxyMapRequest;
import com.rentevo.galaxyempire.google.net.request.GetAllianceApplicationsTask;
import com.rentevo.galaxyempire.google.net.request.GetPlanetTask;
import com.rentevo.galaxyempire.google.net.request.GetSystemTask;
import com.rentevo.galaxyempire.google.net.request.GetUserEmpireTask;
import com.rentevo.galaxyempire.google.net.request.GiftClaimer;
import com.rentevo.galaxyempire.google.net.request.GiftIncomeRequest;
import com.rentevo.galaxyempire.google.net.request.HangingEventPreparer;
import com.rentevo.galaxyempire.google.net.request.MarkAllMessagesReadRequest;
import com.rentevo.galaxyempire.google.net.request.MarkMessageReadRequest;
import com.rentevo.galaxyempire.google.net.request.MessageSubcontentRequest;
import com.rentevo.galaxyempire.google.net.request.NonceFetcher;
import com.rentevo.galaxyempire.google.net.request.OauthTokenRequest;
import com.rentevo.galaxyempire.google.net.request.OrderConfirmRequest;
import com.rentevo.galaxyempire.google.net.request.OrderCreateRequest;
import com.rentevo.galaxyempire.google.net.request.OrderResultRequest;
import com.rentevo.galaxyempire.google.net.request.PlanetListLoader;
import com.rentevo.galaxyempire.google.net.request.PurchaseVerifier;
import com.rentevo.galaxyempire.google.net.request.RankingRequest;
import com.rentevo.galaxyempire.google.net.request.RegisterRequest;
import com.rentevo.galaxyempire.google.net.request.RegisterTrialRequest;
import com.rentevo.galaxyempire.google.net.request.RejectAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.ReportRequest;
import com.rentevo.galaxyempire.google.net.request.RequestAccessTokenRequest;
import com.rentevo.galaxyempire.google.net.request.ResearchSpeedupLoader;
import com.rentevo.galaxyempire.google.net.request.SendAuthMailTask;
import com.rentevo.galaxyempire.google.net.request.SendChatMessageRequest;
import com.rentevo.galaxyempire.google.net.request.SendMessageRequest;
import com.rentevo.galaxyempire.google.net.request.ServerListFetcher;
import com.rentevo.galaxyempire.google.net.request.ServerListRequest;
import com.rentevo.galaxyempire.google.net.request.SessionLogin;
import com.rentevo.galaxyempire.google.net.request.SktOrderRequest;
import com.rentevo.galaxyempire.google.net.request.SpeedUpBuildingRequest;
import com.rentevo.galaxyempire.google.net.request.SpeedUpResearchRequest;
import com.rentevo.galaxyempire.google.net.request.StartResearchRequest;
import com.rentevo.galaxyempire.google.net.request.SystemGiftLoader;
import com.rentevo.galaxyempire.google.net.request.ToggleRadarRequest;
import com.rentevo.galaxyempire.google.callback.ADIntListener;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener2;
import com.rentevo.galaxyempire.google.callback.BIntListener;
import com.rentevo.galaxyempire.google.callback.BIntListener2;
import com.rentevo.galaxyempire.google.callback.GIntListener;
import com.rentevo.galaxyempire.google.callback.HeaderListener;
import com.rentevo.galaxyempire.google.callback.IntAListener;
import com.rentevo.galaxyempire.google.callback.IntBListener;
import com.rentevo.galaxyempire.google.callback.IntAListener2;
import com.rentevo.galaxyempire.google.callback.IntBoolStringListener;
import com.rentevo.galaxyempire.google.callback.IntCallbackListener;
import com.rentevo.galaxyempire.google.callback.IntDataListener;
import com.rentevo.galaxyempire.google.callback.IntDispatch;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener2;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener3;
import com.rentevo.galaxyempire.google.callback.IntLongHandler;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.callback.IntRequestListener;
import com.rentevo.galaxyempire.google.callback.IntStringHandler;
import com.rentevo.galaxyempire.google.callback.IntStringListener;
import com.rentevo.galaxyempire.google.callback.IntVoidListener;
import com.rentevo.galaxyempire.google.callback.IntWJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener2;
import com.rentevo.galaxyempire.google.callback.JsonIndexHandler;
import com.rentevo.galaxyempire.google.callback.JsonIndexListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener2;
import com.rentevo.galaxyempire.google.callback.ListEventListener;
import com.rentevo.galaxyempire.google.callback.LongValueListener;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.callback.PairListener;
import com.rentevo.galaxyempire.google.callback.StringBoolListener;
import com.rentevo.galaxyempire.google.callback.StringIntListener;
import com.rentevo.galaxyempire.google.callback.StringIntSignal;
import com.rentevo.galaxyempire.google.callback.TripleListener;
import com.rentevo.galaxyempire.google.callback.VoidBIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntCallback;
import com.rentevo.galaxyempire.google.callback.VoidIntConsumer;
import com.rentevo.galaxyempire.google.callback.VoidIntDelegate;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent2;
import com.rentevo.galaxyempire.google.callback.VoidIntHandler;
import com.rentevo.galaxyempire.google.callback.VoidIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerG;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerH;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerK;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerN;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerO;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerP;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerR;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerY;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerZ;
import com.rentevo.galaxyempire.google.callback.VoidIntNotifier;
import com.rentevo.galaxyempire.google.callback.VoidIntProcessor;
import com.rentevo.galaxyempire.google.callback.VoidIntReceiver;
import com.rentevo.galaxyempire.google.callback.VoidIntReporter;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.callback.VoidIntSink;
import com.rentevo.galaxyempire.google.callback.VoidIntTrigger;
import com.rentevo.galaxyempire.google.callback.VoidIntWorker;
import com.rentevo.galaxyempire.google.callback.WJsonArrayListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;
import com.umeng.a.a_2;

import org.cocos2d.types.CGPoint;

/**
 * Funnels game requests through one shared instance. Each send method builds one request object
 * and passes this manager as its result listener. The reference is dropped at once, so whatever
 * the request does has to start from its constructor.
 */
public class RequestManager implements RequestResultListener{
	private static RequestManager requestManager = null;
	/**
	 * Creates the single instance on the first call, and later calls return the same object. The
	 * private constructor leaves this as the only way to get one.
	 */
	public static RequestManager getInstance() {
		if (requestManager == null) {
			// The null check is repeated inside the lock so two threads that both saw null on the
			// first check still create only one instance.
			synchronized (RequestManager.class) {
				if (requestManager == null) {
					requestManager = new RequestManager();
				}
			}
		}
		return requestManager;
	}
	
	/**
	 * Private, so no second manager can be made outside getInstance.
	 */
	private RequestManager() {

	}

	public void sendLoadGameState(Server serverInfo, long commanderId, PairListener listener) {
		// The notification flag is set before the request is built, so it already holds the new
		// value when the request constructor runs. The methods below set it to true or false the
		// same way, and nothing in this class resets it afterwards.
		GameHelper.notifyEnabled = true;			
		FetchQuestEventsRequest requester = new FetchQuestEventsRequest(serverInfo, commanderId, listener, this);
	}

	public void sendRegisterNotice(VoidIntReceiver serverListLoader2, boolean showLoading) {
		ServerListFetcher requester = new ServerListFetcher(serverListLoader2, this, showLoading);
	}

	public void sendSyncBase(VoidIntListener onResultListener, boolean showLoading) {
		ServerListRequest requester = new ServerListRequest(onResultListener, this, showLoading);
	}

	public void sendRequestByIdAndType(int type, long serverId, MarkerListener sanctionReceiver) {
		DeviceRegisterRequest requester = new DeviceRegisterRequest(type, serverId, sanctionReceiver, this);
	}
	
	public void sendStartDownload(IntStringHandler listener) {
		OauthTokenRequest requester = new OauthTokenRequest(listener, this);
	}
	
	public void sendLoginWithCredentials(String playerId, String serverId, String sessionId, String url, IntBoolStringListener listener) {
		CardOrderRequest requester = new CardOrderRequest(playerId, serverId, sessionId, url, listener, this);
	}
	
	public void sendTokenExchange(String url, String data, String cookie, VoidIntListenerN listener) {
		AmazonOrderTask requester = new AmazonOrderTask(url, data, cookie, listener, this);
	}
	
	public void sendEventLog(String key, StringIntSignal listener) {
		RequestAccessTokenRequest requester = new RequestAccessTokenRequest(key, listener, this);
	}
	
	/**
	 * From here on, requests take the player data from getCurrentPlayer at the moment they are
	 * sent, not from the caller.
	 */
	public void sendBuildUnit(long planetId, long typeId, VoidIntNotifier callback) {
		GiftClaimer requester = new GiftClaimer(getCurrentPlayer(), planetId, typeId, callback, this);
	}

	public void sendResearchStart(long type, JsonIntListener listener) {
		SystemGiftLoader requester = new SystemGiftLoader(getCurrentPlayer(), type, listener, this);
	}
	// purchase
	public void sendPurchaseItem(Server serverInfo, String productId, String price, VoidIntSink callback, boolean showLoading) {
		// Turned off before the purchase request is created and never set back to true in this
		// class, so it stays off after the call returns.
		GEApplication.crashReporting = false;
		SessionLogin requester = new SessionLogin(serverInfo, productId, price, callback, this, showLoading);
	}
	// purchase
	public void sendPurchaseWithPayment(Server serverInfo, String productId, String price, VoidIntSignal callback, boolean showLoading) {
		// As above, it is turned off before the request is built and left off.
		GEApplication.crashReporting = false;
		// The three nulls are fixed here; only the server, product, price, callback and loading
		// flag come from the caller.
		RegisterTrialRequest requester = new RegisterTrialRequest(serverInfo, productId, price, null, null, null, callback, this, showLoading);
	}

	public void sendHeartbeat() {
		DeleteSessionRequest requester = new DeleteSessionRequest(this);
	}
	
	public void sendQueryBattle(VoidIntCallback onResultListener) {
		PlanetListLoader requester = new PlanetListLoader(getCurrentPlayer(), onResultListener, this);
	}
	
	public void sendSearchPlayers(String serverId, String playerId, String language, String os, IntVoidListener onResultListener) {
		RegisterRequest requester = new RegisterRequest(getCurrentPlayer(), serverId, playerId, language, os, onResultListener, this);
	}

	public void sendFriendRequest(String from, String to, String title, VoidIntListenerR onResultListener) {
		ChangePasswordRequest requester = new ChangePasswordRequest(getCurrentPlayer(), from, to, title, onResultListener, this);
	}
	
	public void sendUpgradeShip(long commanderId, IntRequestListener listener) {
		EmailBindStatusRequest requester = new EmailBindStatusRequest(getCurrentPlayer(), commanderId, listener, this);
	}
	
	public void sendRenameTarget(long commanderId, String newName, VoidIntListenerO onResultListener) {
		SendAuthMailTask requester = new SendAuthMailTask(getCurrentPlayer(), commanderId, newName, onResultListener, this);
	}
	
	public void sendTradeOffer(RankingCategory category, long commanderId, ArrayIntListener2 listener) {
		RankingRequest requester = new RankingRequest(getCurrentPlayer(), category, commanderId, listener, this);
	}

	public void sendMailMessage(int index, String galaxyId, Planet planet) {
		ChangePercentRequest requester = new ChangePercentRequest(getCurrentPlayer(), planet, galaxyId, index, this);
	}

	public void sendConfirmPurchase(BuyItemType product, Planet sourcePlanet, long buildingId, VoidIntReporter reporter) {
		// Turned off before the purchase request is built, while the building upgrade and demolish
		// paths turn it on.
		GameHelper.notifyEnabled = false;
		
		BuyGemsTask requester = new BuyGemsTask(getCurrentPlayer(), sourcePlanet, product, buildingId, reporter, this);
		
		// The product id is looked up after the request already exists, so a null product throws
		// here with the request already built.
		String productId = BuyItemType.getProductId(product.getValue());
		// analytics event
		if (GameHelper.activity != null) {
			a_2.a(GameHelper.activity, productId, String.valueOf(buildingId));
		}
	}
	
	public void sendFetchRanking(long commanderId, IntCallbackListener listener) {
		MessageSubcontentRequest requester = new MessageSubcontentRequest(getCurrentPlayer(), commanderId, listener, this);
	}
	
	public void sendJoinAlliance(String cookie, MailFolder folder, long mailId, long timestamp, ArrayIntListener listener) {
		FetchMailsRequest requester = new FetchMailsRequest(getCurrentPlayer(), cookie, folder, mailId, timestamp, listener, this);
	}
	
	public void sendChangeProfile(String title, String mailBody, String userName, String galaxyId, VoidIntDelegate options) {
		SendMessageRequest requester = new SendMessageRequest(getCurrentPlayer(), title, mailBody, userName, galaxyId, options, this);
	}
	
	public void sendAttackRequest(long serverId, String targetFolderId, String targetMailId, VoidIntDelegate onResultListener) {
		AllianceMailRequest requester = new AllianceMailRequest(getCurrentPlayer(), serverId, targetFolderId, targetMailId, onResultListener, this);
	}
	
	public void sendCollectReward(long mailId) {
		MarkMessageReadRequest requester = new MarkMessageReadRequest(getCurrentPlayer(), mailId, this);
	}

	public void sendClaimQuest(VoidBIntListener onResultListener) {
		MarkAllMessagesReadRequest requester = new MarkAllMessagesReadRequest(getCurrentPlayer(), onResultListener, this);
	}

	public void sendCancelTask(long mailId) {
		DeleteMessageRequest requester = new DeleteMessageRequest(getCurrentPlayer(), mailId, this);
	}
	
	/**
	 * Upgrade and demolish build the same request type and differ only in the enhance type value.
	 * The building must be non-null, and its id, position index and planet are read when the
	 * request is built.
	 */
	public void sendUpgradeBuilding(PlanetBuilding building, VoidIntListenerQ request) {
		GameHelper.notifyEnabled = true;	

		BuildingEventRequest requester = new BuildingEventRequest(getCurrentPlayer(), 
				building.getBuildingId(), building.getBuildingPositionIndex(),
				building.getPlanet(), EnhanceType.ET_IMPROVE.getValue(),
				request, this);
	}
	
	public void sendDemolishBuilding(PlanetBuilding building, VoidIntListenerQ request) {
		GameHelper.notifyEnabled = true;
		
		// Same request as the upgrade, carrying ET_TEARDOWN in place of ET_IMPROVE.
		BuildingEventRequest requester = new BuildingEventRequest(getCurrentPlayer(), 
				building.getBuildingId(), building.getBuildingPositionIndex(),
				building.getPlanet(), EnhanceType.ET_TEARDOWN.getValue(),
				request, this);
	}
	
	public void sendSpyMission(long eventId, Planet sourcePlanet, VoidIntListenerP onResultListener) {
		GameHelper.notifyEnabled = true;			
		BuildingEventCancelTask requester = new BuildingEventCancelTask(getCurrentPlayer(), eventId, sourcePlanet, onResultListener, this);
	}
	
	public void sendRepairShip(long buildingId, JsonIndexListener listener) {
		BuildingSpeedupRequest2 requester = new BuildingSpeedupRequest2(getCurrentPlayer(), buildingId, listener, this);
	}
	
	public void sendBuySpeedBuilding(long speedBuildingId, Planet targetPlanet, VoidIntListenerQ result) {
		GameHelper.notifyEnabled = true;			
		SpeedUpBuildingRequest requester = new SpeedUpBuildingRequest(getCurrentPlayer(), speedBuildingId, targetPlanet, result, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_building");
		}
	}
	
	public void sendResearchCancel(Long researchId, Planet targetPlanet, VoidIntConsumer callback) {
		// The research calls turn notifications off before building their request, while the
		// building speed-up above turns them on.
		GameHelper.notifyEnabled = false;			
		StartResearchRequest requester = new StartResearchRequest(getCurrentPlayer(), researchId, targetPlanet, callback, this);
	}
	
	public void sendFleetSpeedUp(Long researchId, Planet targetPlanet, VoidIntWorker callback) {
		GameHelper.notifyEnabled = false;			
		CancelResearchRequest requester = new CancelResearchRequest(getCurrentPlayer(), researchId, targetPlanet, callback, this);
	}
	
	public void sendDeleteTask(Long mailId, JsonIndexHandler callback) {
		ResearchSpeedupLoader requester = new ResearchSpeedupLoader(getCurrentPlayer(), mailId, callback, this);
	}
	
	public void sendBuySpeedResearch(Long researchId, Planet targetPlanet, VoidIntConsumer callback) {
		GameHelper.notifyEnabled = false;			
		SpeedUpResearchRequest requester = new SpeedUpResearchRequest(getCurrentPlayer(), researchId, targetPlanet, callback, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_research");
		}
	}
	
	public void sendFleetDispatch(Fleet fleet, long planetId, VoidIntListenerY event) {
		// The fleet must be non-null, since its id and combat stats are read when the request is
		// built.
		GameHelper.notifyEnabled = false;		
		FleetBuildingEventsRequest requester = new FleetBuildingEventsRequest(getCurrentPlayer(), 
				fleet.getFleetId(), planetId, fleet.getPlanet(), event, this);
	}

	public void sendRecallFleet(long recallEventId, JsonIntListener2 callback) {
		FleetSpeedupRequest requester = new FleetSpeedupRequest(getCurrentPlayer(), recallEventId, callback, this);
	}
	
	public void sendBuySpeedFleet(long speedFleetId, Planet targetPlanet, VoidIntListenerY event) {
		GameHelper.notifyEnabled = false;			
		BuildingSpeedupRequest requester = new BuildingSpeedupRequest(getCurrentPlayer(), speedFleetId, targetPlanet, event, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_fleet");
		}
	}

	public void sendTransferResources(Fleet fleet, VoidIntHandler event) {
		FleetLoader requester = new FleetLoader(getCurrentPlayer(), fleet, event, this);
	}

	public void sendOpenShop(String userPlanetId, JsonArrayIntListener2 event) {
		// The two zero arguments are fixed here, and callers cannot pass other values through this
		// method.
		AllianceSearchTask requester = new AllianceSearchTask(getCurrentPlayer(), userPlanetId, 0, 0, event, this);
	}

	public void sendAlliancesList(IntJsonArrayListener3 event) {
		// The same fixed pair of zeros as the search call above.
		AlliancesListTask requester = new AlliancesListTask(getCurrentPlayer(), 0, 0, event, this);
	}

	public void sendSendGift(String targetPlanetId, String consumeType, String productQty, IntAListener2 event) {
		CreateAllianceTask requester = new CreateAllianceTask(getCurrentPlayer(), targetPlanetId, consumeType, productQty, event, this);
	}
	
	public void sendContactSupport(Alliance alliance, String targetPlanetId, String consumeType, VoidIntListenerH onResultListener) {
		AllianceUpdateTask requester = new AllianceUpdateTask(getCurrentPlayer(), alliance, targetPlanetId, consumeType, onResultListener, this);
	}

	public void sendAcceptInvite(long allianceId, ADIntListener onResultListener) {
		AllianceInfoTask requester = new AllianceInfoTask(getCurrentPlayer(), allianceId, onResultListener, this);
	}

	public void sendCancelInvite(long allianceId, IntJsonArrayListener2 event) {
		AllianceMembersListTask requester = new AllianceMembersListTask(getCurrentPlayer(), allianceId, event, this);
	}

	public void sendTransferCredits(long memberId, AllianceRole role, IntJsonArrayListener2 event) {
		AllianceMemberUpdateTask requester = new AllianceMemberUpdateTask(getCurrentPlayer(), memberId, role, event, this);
	}

	public void sendDeclineInvite(long memberId, IntJsonArrayListener2 event) {
		AllianceMemberRemoveTask requester = new AllianceMemberRemoveTask(getCurrentPlayer(), memberId, event, this);
	}
	
	public void sendFetchProfile(VoidIntListenerK onResultListener) {
		// The membership id comes from the current user in the shared game context, not from the
		// caller. The context and its user must be present, or this throws before any request is
		// built.
		AllianceLeaveTask requester = new AllianceLeaveTask(
				getCurrentPlayer(), 
				BuildingEffects.getInstance().getGameContext().getEmpire().getAllianceMembershipId(), 
				onResultListener, this);
	}
	
	public void sendQueryServerStatus(long allianceId, String companyId, IntAListener onResultListener) {
		AcceptAllianceApplicationTask requester = new AcceptAllianceApplicationTask(getCurrentPlayer(), allianceId, companyId, onResultListener, this);
	}
	
	public void sendFetchStats(long allianceId, IntJsonArrayListener onResultListener) {
		GetAllianceApplicationsTask requester = new GetAllianceApplicationsTask(getCurrentPlayer(), allianceId, onResultListener, this);
	}

	public void sendSubmitScore(long productId, String applicationId, JsonArrayIntListener subListener) {
		AllianceApplicationsHandler requester = new AllianceApplicationsHandler(getCurrentPlayer(), productId, applicationId, subListener, this);
	}
	
	public void sendRemoveScore(long allianceId, String strength, JsonArrayIntListener subListener) {
		RejectAllianceApplicationTask requester = new RejectAllianceApplicationTask(getCurrentPlayer(), allianceId, strength, subListener, this);
	}
	
	public void sendCancelAllianceApplication(long spyReportId, String systemNumber, VoidIntEvent2 subListener) {
		CancelAllianceApplicationTask requester = new CancelAllianceApplicationTask(getCurrentPlayer(), spyReportId, systemNumber, subListener, this);
	}
	
	public void sendInviteFriend(long productId, VoidIntListenerG onResultListener) {
		DeleteAllianceTask requester = new DeleteAllianceTask(getCurrentPlayer(), productId, onResultListener, this);
	}
	
	public void sendMoveFleetToTarget(FleetSlot fleetSlot ,IntDataListener listener) {
		HangingEventPreparer requester = new HangingEventPreparer(getCurrentPlayer(), fleetSlot, listener, this);
	}
	
	public void sendFleetOrder(FleetSlot fleetSlot ,VoidIntListenerZ listener) {
		// Turned off before building the request, whereas the move call above leaves the flag as
		// it was.
		GameHelper.notifyEnabled = false;			
		FleetHangingEventsRequest requester = new FleetHangingEventsRequest(getCurrentPlayer(), fleetSlot, listener, this);
	}
	
	public void sendDownloadAssets(FleetMissionEvent fleetMissionEvent) {
		CancelFleetEventRequest requester = new CancelFleetEventRequest(getCurrentPlayer(), fleetMissionEvent, this);
	}
	
	public void sendToggleSetting(Planet planet, Boolean planetToggleRadarActive, IntDispatch dispatch) {
		ToggleRadarRequest requester = new ToggleRadarRequest(getCurrentPlayer(), planet, planetToggleRadarActive, dispatch, this);
	}

	public void sendCreateAlliance(Planet planet, BIntListener2 listener) {
		GetPlanetTask requester = new GetPlanetTask(getCurrentPlayer(), planet, listener, this);
	}

	public void sendUseItem(long productId, IntBListener onResultListener) {
		// Turned off before the request is built, like the other fleet and research calls.
		GameHelper.notifyEnabled = false;
		
		FetchPlanetRequest requester = new FetchPlanetRequest(getCurrentPlayer(), productId, onResultListener, this);
	}
	
	public void sendRenameAlliance(Planet planet, String type, VoidIntEvent onResultListener) {
		ChangePlanetNameRequest requester = new ChangePlanetNameRequest(getCurrentPlayer(), planet,
				type, onResultListener, this);
	}
	
	public void sendKickMember(Planet planet, VoidIntTrigger onResultListener) {
		DeletePlanetRequest requester = new DeletePlanetRequest(getCurrentPlayer(), planet, onResultListener, this);
	}
	
	public void sendGiftFromGame(PlayerInfo playerInfo, GIntListener listener) {
		GetUserEmpireTask requester = new GetUserEmpireTask(getCurrentPlayer(), playerInfo, listener, this);
	}
	
	public void sendSetFormation(long gemsRate, long userPlanetId, int type, WJsonArrayListener listener) {
		ChatMessagesRequest requester = new ChatMessagesRequest(getCurrentPlayer(), gemsRate, userPlanetId, type, listener, this);
	}
	
	public void sendPostBulletin(String productPrice, MessageChannel msgChannel, long messageId, String senderId, int senderLevel, long messageTimestamp, IntWJsonArrayListener onResultListener) {
		SendChatMessageRequest requester = new SendChatMessageRequest(getCurrentPlayer(), productPrice, msgChannel, messageId, senderId, senderLevel, messageTimestamp, onResultListener, this);
	}
	
	public void sendSendMessage(long messageId, String title, VoidIntProcessor onResultListener) {
		ReportRequest requester = new ReportRequest(getCurrentPlayer(), messageId, title, onResultListener, this);
	}
	
	public void sendTrainTroops(long buildingId, BIntListener listener) {
		// Overload keyed by a single building id.
		GetSystemTask requester = new GetSystemTask(getCurrentPlayer(), buildingId, listener, this);
	}
	
	public void sendTrainTroopsByRange(int rangeId, int count, BIntListener listener) {
		// Second overload of the same request, keyed by a range id and a count in place of a
		// building id.
		GetSystemTask requester = new GetSystemTask(getCurrentPlayer(), rangeId, count, listener, this);
	}
	
	public void sendQueryMapTile(int galaxyId, CGPoint planetCoord, HeaderListener onResultListener) {
		GalaxyMapRequest requester = new GalaxyMapRequest(getCurrentPlayer(), galaxyId, planetCoord, onResultListener, this);
	}
	
	public void sendRedeemCode(String language, String payload, String password, StringBoolListener onResultListener) {
		OrderResultRequest requester = new OrderResultRequest(getCurrentPlayer(), language, payload, password, onResultListener, this);
	}
	
	public void sendFetchEvents(String from, IntLongListener to) {
		// The third constructor argument is always null from here.
		GiftIncomeRequest requester = new GiftIncomeRequest(getCurrentPlayer(), from, null, to, this);
	}

	public void sendPollStatus(String title, String result, StringIntListener content) {
		// The fourth argument is always null from here, as in the two order calls below.
		OrderCreateRequest requester = new OrderCreateRequest(getCurrentPlayer(), title, result, null, content, this);
	}
	
	public void sendCheckUpdate(String resportId, String title, IntLongHandler content) {
		OrderConfirmRequest requester = new OrderConfirmRequest(getCurrentPlayer(), resportId, title, null, content, this);
	}
	
	public void sendAuthenticate(String result, String signature, IntStringListener content) {
		AlipayOrderRequest requester = new AlipayOrderRequest(getCurrentPlayer(), result, signature, null, content, this);
	}

	public void sendAcceptTrade(int accountBalance, String imsi, TripleListener onResultListener) {
		NonceFetcher requester = new NonceFetcher(getCurrentPlayer(), accountBalance, imsi, onResultListener, this);
	}
	
	public void sendCompleteQuest(int completeTutorial, String taskId, String productId, ListEventListener onResultListener) {
		PurchaseVerifier requester = new PurchaseVerifier(getCurrentPlayer(), completeTutorial, taskId, productId, onResultListener, this);
	}
	
	public void sendSubmitPayment(String json, String orderId, String purchaseToken, LongValueListener listener) {
		SktOrderRequest requester = new SktOrderRequest(getCurrentPlayer(), json, orderId, purchaseToken, null, listener, this);
	}
	
	@Override
	public void onRequestFinished(RequestResultHandler result) {
		
	}
	
	/**
	 * Looked up on every call rather than cached, so each request carries whatever player data the
	 * shared BuildingEffects instance holds when it is sent. It is static, so it works without the
	 * manager instance.
	 */
	public static Server getCurrentPlayer() {
		return BuildingEffects.getInstance().getServer();
	}
}
